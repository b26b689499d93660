/*
 * Routes messages between MessageSubscriber objects that share a channel name inside one process.
 * Each subscriber registers itself on construction, its post calls publish, and publish delivers
 * to every other live subscriber on the same channel. The map holds weak references, so a
 * subscriber that is no longer strongly reachable is skipped and later pruned. All map access
 * locks the map itself.
 */
package app.message;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageChannelManager {
    private static MessageChannelManager instance;
    /**
     * Holds the application context taken in getInstance, so the singleton keeps no Activity
     * alive.
     */
    private Context context;

    private final static Object instanceLock = new Object();
    private final HashMap<String, ArrayList<WeakReference<MessageSubscriber>>> subscribers = new HashMap<String, ArrayList<WeakReference<MessageSubscriber>>>();

    private MessageChannelManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the first caller's context is used, and contexts passed on later
     * calls are ignored.
     */
    public static MessageChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MessageChannelManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    void publish(MessageSubscriber sourceSubscriber, Object message) {
        synchronized (subscribers) {
            if (sourceSubscriber == null) return;
            String channel = sourceSubscriber.getChannel();
            ArrayList<WeakReference<MessageSubscriber>> subscriberSet = subscribers.get(channel);
            if (subscriberSet == null) {
                return;
            }

            try {
                // Iterates over a copy so a callback that registers or unregisters on this channel
                // cannot disturb the loop; callbacks run on the posting thread while the lock is
                // held.
                for (WeakReference<MessageSubscriber> ref : new ArrayList<>(subscriberSet)) {
                    MessageSubscriber subscriber = ref.get();
                    if (subscriber == null) continue;
                    // The sender does not receive its own message.
                    if (subscriber == sourceSubscriber) continue;
                    subscriber.deliver(message);
                }
            }catch (Exception e){
                Log.e("MessageChannelManager",e.getMessage());
            }

        }
    }

    void register(MessageSubscriber subscriber) {
        synchronized (subscribers) {
            if (subscriber == null) return;
            ArrayList<WeakReference<MessageSubscriber>> subscribersSet =
                    subscribers.get(subscriber.getChannel());
            if (subscribersSet == null) {
                subscribersSet = new ArrayList<WeakReference<MessageSubscriber>>();
                subscribers.put(subscriber.getChannel(), subscribersSet);
            }
            // There is no duplicate check: registering the same object twice adds two references,
            // so it gets each message twice.
            subscribersSet.add(new WeakReference<MessageSubscriber>(subscriber));
        }
    }

    void unregister(MessageSubscriber subscriber) {
        synchronized (subscribers) {
            if (subscriber == null) return;
            ArrayList<WeakReference<MessageSubscriber>> eventSubscribers =
                    subscribers.get(subscriber.getChannel());
            if (eventSubscribers == null) {
                return;
            }

            Iterator<WeakReference<MessageSubscriber>> it = eventSubscribers.iterator();
            while (it.hasNext()) {
                WeakReference<MessageSubscriber> ref = it.next();
                MessageSubscriber s = ref.get();
                // Also prunes references whose subscriber has been collected; a channel left empty
                // is removed from the map.
                if (s == null || s == subscriber) {
                    it.remove();
                }
            }
            if (eventSubscribers.size() == 0)
                subscribers.remove(subscriber.getChannel());
        }
    }
}
