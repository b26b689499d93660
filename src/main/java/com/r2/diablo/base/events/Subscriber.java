package com.r2.diablo.base.events;

/**
 * The receiving side of the app's event bus: handlers registered for an event type get each
 * event of that type that is published.
 */
public interface Subscriber {

    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

    /** Receives the events of one type. */
    interface EventHandler<T> {
        void handle(Event<T> event);
    }
}
