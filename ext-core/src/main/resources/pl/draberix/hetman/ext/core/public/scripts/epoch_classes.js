// Date picker: placeholder.
