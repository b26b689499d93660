/*
 * Routes the events of one page instance. Subscribers are kept in lists per event type.
 * dispatchEvent hands an event to each subscriber of its type, between onPreEventFire and
 * onPostEventFire calls on the event listeners. onReceiveEvent and onTriggleEvent turn protocol
 * events into UltronEvents for it. Subscribers that also listen for activity results get
 * handleActivityResult calls, and V2 subscribers are linked back to this handler and can have
 * their status cleared.
 */
package com.r2.diablo.arch.oblevio.viewkit.event.base;

import android.content.Intent;

import com.r2.diablo.arch.oblevio.container.event.UltronBaseV2Subscriber;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;
import com.r2.diablo.arch.oblevio.viewkit.listener.OnActivityResultListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.OnDynamicEventListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.IUltronInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event bus of one page instance: events go to the subscriber registered for their type,
 * with the event listeners told before and after. Card events arrive through
 * onReceiveEvent and run the component's events for that trigger.
 */
public class UltronEventHandler implements OnDynamicEventListener {
    private final IUltronInstance mInstance;
    /**
     * Event type to its subscribers, in the order they were added; one type can have several.
     */
    private final Map<String, List<ISubscriber>> mSubscribers = new HashMap<>();
    private final List<IEventListener> mEventListeners = new ArrayList<>();
    private final List<OnActivityResultListener> mActivityResultListeners = new ArrayList<>();

    public UltronEventHandler(IUltronInstance instance) {
        this.mInstance = instance;
    }

    public IUltronInstance getInstance() {
        return mInstance;
    }

    public void addSubscriber(String eventType, ISubscriber subscriber) {
        if (eventType == null || subscriber == null) {
            return;
        }
        // Linked before the subscriber is stored, so it knows its handler before its first event.
        if (subscriber instanceof UltronBaseV2Subscriber) {
            ((UltronBaseV2Subscriber) subscriber).setEventHandler(this);
        }
        if (subscriber instanceof OnActivityResultListener) {
            mActivityResultListeners.add((OnActivityResultListener) subscriber);
        }
        List<ISubscriber> list = mSubscribers.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            mSubscribers.put(eventType, list);
        }
        // Duplicates are kept: adding the same subscriber twice makes it handle each event twice.
        list.add(subscriber);
    }

    public UltronEvent buildUltronEvent() {
        return new UltronEvent();
    }

    /** Returns whether a subscriber took the event. */
    public boolean dispatchEvent(UltronEvent event) {
        if (event == null || event.getEventType() == null) {
            return false;
        }
        List<ISubscriber> subscribers = mSubscribers.get(event.getEventType());
        // With no subscriber for the type, event listeners are not told at all and false is
        // returned.
        if (subscribers == null || subscribers.isEmpty()) {
            return false;
        }
        // Iterating over copies lets a listener or subscriber add or remove others during dispatch
        // without breaking the loop; such changes apply from the next event.
        for (IEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onPreEventFire(event);
        }
        for (ISubscriber subscriber : new ArrayList<>(subscribers)) {
            subscriber.handleEvent(event);
        }
        for (IEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onPostEventFire(event);
        }
        // True means only that subscribers were found; what they did with the event is not
        // checked.
        return true;
    }

    /** Runs protocol events one after the other, each for its first component if it has one. */
    public void onTriggleEvent(List<IDMEvent> events) {
        if (events == null) {
            return;
        }
        for (IDMEvent event : events) {
            UltronEvent ultronEvent = buildUltronEvent().setEventType(event.getType());
            ultronEvent.setEvent(event);
            if (event.getComponents() != null && !event.getComponents().isEmpty()) {
                // Only the first component is attached, and the trigger key and params stay null.
                ultronEvent.setComponent(event.getComponents().get(0));
            }
            dispatchEvent(ultronEvent);
        }
    }

    @Override
    public void onReceiveEvent(String triggerKey, IDMComponent component, Object params) {
        if (component == null || component.getEventMap() == null) {
            return;
        }
        // The component's events for this trigger, in protocol order; a trigger with no entry does
        // nothing.
        List<IDMEvent> events = component.getEventMap().get(triggerKey);
        if (events == null) {
            return;
        }
        for (IDMEvent event : events) {
            UltronEvent ultronEvent = buildUltronEvent().setEventType(event.getType());
            ultronEvent.setComponent(component);
            ultronEvent.setEvent(event);
            ultronEvent.setTriggerKey(triggerKey);
            ultronEvent.setEventParams(params);
            // Each event is dispatched on its own, so one that finds no subscriber does not stop
            // the rest.
            dispatchEvent(ultronEvent);
        }
    }

    public void addEventListener(IEventListener listener) {
        // The contains check keeps one listener from being registered twice.
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void removeEventListener(IEventListener listener) {
        mEventListeners.remove(listener);
    }

    /**
     * Forgets what the subscribers recorded for these components (all of them when null), so a
     * fresh answer runs their events again.
     */
    public void clearSubscriberStatus(List<IDMComponent> components, String eventType) {
        for (Map.Entry<String, List<ISubscriber>> entry : mSubscribers.entrySet()) {
            // A null eventType clears subscribers of every type.
            if (eventType != null && !eventType.equals(entry.getKey())) {
                continue;
            }
            for (ISubscriber subscriber : entry.getValue()) {
                // Subscribers of other classes are left untouched.
                if (subscriber instanceof UltronBaseV2Subscriber) {
                    ((UltronBaseV2Subscriber) subscriber).clearStatus(components);
                }
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to every subscriber that listens for activity results; the request code
        // is not matched here, so each listener must check it.
        for (OnActivityResultListener listener : new ArrayList<>(mActivityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
