/*
 * Callback that receives an Entity whenever ListenerManager reports its update.
 */
package pl.draberix.hetman.data.listener;

import pl.draberix.hetman.logic.Entity;

public interface EntityListener {

    void onUpdateEntity(Entity entity);
}
