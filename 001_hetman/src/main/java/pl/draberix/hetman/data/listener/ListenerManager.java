/*
 * Keeps two listener lists and fans out change notifications to them in registration order. A
 * variant update goes first to every VariantListener and then, through updateEntity, to every
 * EntityListener, so entity listeners also hear about variants. An entity update reaches only the
 * entity listeners.
 */
package pl.draberix.hetman.data.listener;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Variant;

public class ListenerManager {

    private List<EntityListener> entityListenerList;
    private List<VariantListener> variantListenerList;

    public ListenerManager() {
        entityListenerList = new ArrayList<EntityListener>();
        variantListenerList = new ArrayList<VariantListener>();
    }

    public void updateVariant(Variant v) {
        for (VariantListener listener : variantListenerList) {
            listener.onUpdateVariant(v);
        }
        updateEntity(v);
    }

    public void updateEntity(Entity entity) {
        for (EntityListener listener : entityListenerList) {
            listener.onUpdateEntity(entity);
        }
    }

    public void addVariantListener(VariantListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per update.
        variantListenerList.add(listener);
    }

    public void addEntityListener(EntityListener listener) {
        entityListenerList.add(listener);
    }
}
