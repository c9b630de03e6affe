// Collapsible sections: placeholder.
