/*
 * Stand-in for Fabric API's ClientPlayNetworking: the client of one player. The host connects it
 * to that player; payloads from the server reach the receiver registered for their id, and sent
 * payloads go to the server's receivers.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static class_3222 connected;
    /** Every payload this client was handed, in order, for the host to show. */
    public static final List<class_8710> RECEIVED = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    /** The host's part: this client now plays as the given player. */
    public static void connect(class_3222 player) {
        connected = player;
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_8710 payload) {
        if (connected == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        ServerPlayNetworking.receive(connected, payload);
    }

    public static boolean canReceive(class_3222 player, class_8710.class_9154<?> id) {
        return player == connected && RECEIVERS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (player == connected) RECEIVED.add(payload);
        if (player == connected && handler != null) {
            handler.receive(payload, new Context(class_310.method_1551()));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
