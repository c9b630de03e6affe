// Scripts of the new user panel: placeholder.
