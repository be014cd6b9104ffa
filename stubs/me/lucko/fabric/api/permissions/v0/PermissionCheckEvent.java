/* Stand-in for the fabric-permissions-api's PermissionCheckEvent: the first callback that decides wins. */
package me.lucko.fabric.api.permissions.v0;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_2172;

/**
 * Asks callbacks in registration order; all answering DEFAULT yields DEFAULT.
 */
@FunctionalInterface
public interface PermissionCheckEvent {
    Event<PermissionCheckEvent> EVENT = Event.create(listeners -> (source, permission) -> {
        for (PermissionCheckEvent listener : listeners) {
            TriState value = listener.onPermissionCheck(source, permission);
            if (value != TriState.DEFAULT) {
                return value;
            }
        }
        return TriState.DEFAULT;
    });

    TriState onPermissionCheck(class_2172 source, String permission);
}
