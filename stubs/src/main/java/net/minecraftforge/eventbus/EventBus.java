// Stand-in for Forge's event bus: calls registered handlers in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Handler(Class<?> type, boolean receiveCanceled, Consumer<Event> action) {
    }

    private final Map<EventPriority, List<Handler>> handlers = new EnumMap<>(EventPriority.class);

    public EventBus() {
        for (EventPriority p : EventPriority.values()) {
            handlers.put(p, new CopyOnWriteArrayList<>());
        }
    }

    /**
     * Unlike Forge's bus, a Class passed in is not scanned for its static handlers, and
     * registering the same object again adds its handlers a second time instead of being ignored.
     */
    @Override
    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method must take exactly one Event: " + m);
            }
            m.trySetAccessible();
            add(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, target, e));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + listener);
        }
        add(type, EventPriority.NORMAL, false, e -> ((Consumer<Event>) listener).accept(e));
    }

    @Override
    public boolean post(Event event) {
        for (List<Handler> list : handlers.values()) {
            for (Handler h : list) {
                if (h.type().isInstance(event) && (h.receiveCanceled() || !event.isCanceled())) {
                    h.action().accept(event);
                }
            }
        }
        // Gives the cancelled flag of any event; Forge's post returns true only when the event is
        // also cancelable.
        return event.isCanceled();
    }

    private void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> action) {
        handlers.get(priority).add(new Handler(type, receiveCanceled, action));
    }

    private static void invoke(Method m, Object target, Event event) {
        try {
            m.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
