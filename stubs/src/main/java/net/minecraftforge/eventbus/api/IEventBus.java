// Stand-in for Forge's IEventBus: registers handlers and posts events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns whether the event ended cancelled. */
    boolean post(Event event);
}
