// Colour picker: placeholder.
