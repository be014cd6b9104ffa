/*
 * Hooks SharedQuestSync.tick onto the end of every server tick; each call to init adds one more
 * registration.
 */
package mirivio.ftbaddons.nosharing;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/** Entry point of the no-sharing feature: registers the shared-quest sync tick loop. */
public final class NoSharingModule {
    private NoSharingModule() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SharedQuestSync::tick);
    }
}
