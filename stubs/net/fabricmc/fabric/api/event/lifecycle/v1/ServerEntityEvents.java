/* Stand-in for Fabric API's ServerEntityEvents: fired by the host when an entity loads into a world. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = Event.create(listeners -> (entity, world) ->
            listeners.forEach(listener -> listener.onLoad(entity, world)));

    private ServerEntityEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLoad(class_1297 entity, class_3218 world);
    }
}
