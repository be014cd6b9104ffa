/*
 * Stand-in for Architectury's Event: listeners are stored on register and invoker() runs them all
 * in order, through the combining function the event was made with.
 */
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> combiner;

    private Event(Function<List<T>, T> combiner) {
        this.combiner = combiner;
    }

    public static <E> Event<Consumer<E>> consumerLoop() {
        return new Event<>(list -> value -> list.forEach(listener -> listener.accept(value)));
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return combiner.apply(List.copyOf(listeners));
    }
}
