// Stand-in for Forge's event bus implementation (Forge is not available here): calls listeners by event type and priority.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();
    private long nextOrder;

    private final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type; // null: a lambda whose event type is found on first delivery
        final Consumer<Event> handler;
        final long order = nextOrder++;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> handler) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.handler = handler;
        }

        void deliver(Event event) {
            if (type != null) {
                if (type.isInstance(event)) handler.accept(event);
                return;
            }
            // The type argument of a plain lambda is erased; its cast of the event argument tells
            // whether it takes this event class. Only a cast failing at the lambda's entry is a mismatch.
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) return;
            try {
                handler.accept(event);
                accepts.put(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException e) {
                // The first time an event class fails the lambda's entry cast, that class is
                // recorded as rejected and skipped from then on. Any other ClassCastException is
                // rethrown to the poster.
                if (known == null && castAtEntry(e, event)) accepts.put(event.getClass(), Boolean.FALSE);
                else throw e;
            }
        }
    }

    private static boolean castAtEntry(ClassCastException e, Event event) {
        StackTraceElement[] trace = e.getStackTrace();
        String message = String.valueOf(e.getMessage());
        return trace.length > 0
                && (trace[0].getClassName().startsWith(EventBus.class.getName()) || trace[0].getClassName().contains("$$Lambda"))
                && message.startsWith("class " + event.getClass().getName() + " cannot be cast");
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> start = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = start; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event argument");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], event -> invoke(m, receiver, event)));
                found++;
            }
            if (statics) break;
        }
        if (found == 0) {
            throw new IllegalArgumentException(start.getName() + " has no " + (statics ? "static" : "instance")
                    + " @SubscribeEvent methods, but register() was called on it");
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // This stub stores no event type for a plain lambda, unlike Forge, which reads the type
        // from the lambda's generic signature when it is added. Here the lambda is called with
        // every posted event, and its class cast decides whether it takes that event.
        add(new Listener(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, (Consumer<Event>) consumer));
    }

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(listeners);
        }
        for (Listener listener : snapshot) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            listener.deliver(event);
        }
        return event.isCanceled();
    }
}
