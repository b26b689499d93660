package com.r2.diablo.arch.oblevio.viewkit.event.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscriber classes registered for the whole process by event type; each new page instance
 * creates one subscriber of each.
 */
public class SubscriberRegistry {
    private static final Map<String, Class<? extends ISubscriber>> sSubscribers = new HashMap<>();

    public static Map<String, Class<? extends ISubscriber>> getSubscribers() {
        return sSubscribers;
    }

    public static void register(String eventType, Class<? extends ISubscriber> subscriber) {
        sSubscribers.put(eventType, subscriber);
    }
}
