// Pop-up window helper: placeholder.
