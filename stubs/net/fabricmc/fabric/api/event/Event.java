/*
 * Stand-in for Fabric API's Event: callbacks are stored on register, and invoker() returns one
 * callback that runs all of them in order, built by the event's own combining function.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> combiner;

    private Event(Function<List<T>, T> combiner) {
        this.combiner = combiner;
    }

    public static <T> Event<T> create(Function<List<T>, T> combiner) {
        return new Event<>(combiner);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return combiner.apply(List.copyOf(listeners));
    }
}
