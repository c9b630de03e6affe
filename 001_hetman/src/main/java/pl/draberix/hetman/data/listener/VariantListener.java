/*
 * Callback receiving a Variant from ListenerManager.updateVariant before any entity listener is
 * notified.
 */
package pl.draberix.hetman.data.listener;

import pl.draberix.hetman.logic.Variant;

public interface VariantListener {

    void onUpdateVariant(Variant variant);
}
