/* Stand-in for Fabric API's ServerLifecycleEvents: fired by the host as the server starts and stops. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Both events call each registered callback once, in registration order.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStopping(server)));

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
