// Scripts of the pages: placeholder.
