// jQuery is not shipped: placeholder.
