// Stand-in for MetricKit (com.taobao.metrickit.event): starts event sources and lets a processor dispatch
// events of its own to the listeners of that event id.
package com.taobao.metrickit.event;

import android.os.Handler;
import android.os.Looper;

import com.taobao.metrickit.context.MetricContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    private final List<EventSource> sources = new ArrayList<>();
    private final Map<Object, OwnerSource> ownSources = new HashMap<>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public static String event2Str(int eventId) {
        return "event_" + eventId;
    }

    public synchronized void startEventSource(EventSource source, MetricContext context) {
        sources.add(source);
        source.start(context);
    }

    /** The source through which owner (a processor) dispatches its own events; any event id goes. */
    public synchronized OwnerSource of(Object owner) {
        OwnerSource source = ownSources.get(owner);
        if (source == null) {
            source = new OwnerSource(owner);
            ownSources.put(owner, source);
        }
        return source;
    }

    /** Adds a listener to every started source that dispatches that event id, and to the processors' own ones. */
    public synchronized void addListener(int eventId, IEventListener listener) {
        for (EventSource source : sources) {
            source.addListener(eventId, listener);
        }
        for (OwnerSource source : ownSources.values()) {
            source.addListener(eventId, listener);
        }
    }

    public static final class OwnerSource extends EventSource {
        private final String tag;

        OwnerSource(Object owner) {
            super(allEvents(), new Handler(Looper.getMainLooper()));
            closeAsyncDispatch();
            this.tag = owner.getClass().getName();
        }

        private static int[] allEvents() {
            int[] ids = new int[128];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = i;
            }
            return ids;
        }

        @Override
        protected int[] dispatchTypes() {
            return allEvents();
        }

        @Override
        public String geTag() {
            return tag;
        }

        @Override
        protected void onStart(MetricContext appContext) {
        }

        @Override
        protected void onStop() {
        }

        @Override
        public void dispatchEvent(int eventId, Map<String, ?> data) {
            super.dispatchEvent(eventId, data);
        }
    }
}
