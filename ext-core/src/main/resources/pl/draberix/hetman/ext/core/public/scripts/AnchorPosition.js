// Anchor position helper: placeholder.
