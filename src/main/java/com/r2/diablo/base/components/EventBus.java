/*
 * Keeps one copy-on-write handler list per event class; subscribe adds to it, and publish calls
 * each handler of the event's exact type on the publishing thread, in subscribe order.
 */
package com.r2.diablo.base.components;

import com.r2.diablo.base.events.Event;
import com.r2.diablo.base.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: components publish typed events (config updates, AB hits) and the
 * handlers subscribed to that type receive them on the publishing thread.
 */
public class EventBus implements Subscriber {

    private final Map<Class<?>, List<EventHandler<?>>> handlers = new ConcurrentHashMap<>();

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        List<EventHandler<?>> list;
        // The lock makes the check-then-put atomic, so two first subscribers of a type cannot each
        // install a list and lose a handler.
        synchronized (handlers) {
            list = handlers.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                handlers.put(type, list);
            }
        }
        // The same handler subscribed twice is called twice per event.
        list.add(handler);
    }

    @SuppressWarnings("unchecked")
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        // Exact type only: handlers of a supertype get nothing, and with no handlers the event is
        // dropped.
        List<EventHandler<?>> list = handlers.get(event.getType());
        if (list == null) {
            return;
        }
        for (EventHandler<?> handler : new ArrayList<>(list)) {
            ((EventHandler<Object>) handler).handle((Event<Object>) event);
        }
    }
}
