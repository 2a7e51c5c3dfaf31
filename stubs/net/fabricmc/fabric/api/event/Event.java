package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for Fabric API's event (Fabric API is not served here): listeners kept in the order
 * they register, all called through one invoker.
 */
public final class Event<T> {

    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
