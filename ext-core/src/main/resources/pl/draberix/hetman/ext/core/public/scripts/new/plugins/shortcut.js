// Keyboard shortcuts: placeholder.
