/*
 * Buffers the status events of one debug channel for a debug screen. getInstance hands out one
 * manager per channel object, and init registers a listener that appends "action data" strings
 * while the manager is initialized. getEvents returns a copy of the buffer, and destroy empties it
 * and drops the manager from the registry. The events list also serves as the lock for the
 * initialized flag.
 */
package com.r2.diablo.arch.oblevio.impl.ultron_debug;

import com.r2.diablo.arch.oblevio.impl.UltronDebugImpl;
import com.r2.diablo.arch.oblevio.inter.IStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the latest status events of one debug channel (at most MAX_EVENTS), so a debug screen can
 * read what the page reported. One manager per channel; destroy drops it and its events.
 */
public class UltronDebugManager {
    static final int MAX_EVENTS = 200;
    /**
     * Keyed by the channel object itself and guarded by the class lock, which both the
     * synchronized getInstance and destroy take.
     */
    private static final Map<UltronDebugImpl, UltronDebugManager> instances = new HashMap<>();

    private final UltronDebugImpl debugImpl;
    private final LinkedList<String> events = new LinkedList<>();
    private boolean initialized;
    private final IStatusListener listener = new IStatusListener() {
        @Override
        public void onStatusReceive(String action, Map<String, Object> data) {
            synchronized (events) {
                if (!initialized) {
                    return;
                }
                events.add(action + " " + data);
                // Oldest first: adding the 201st event drops the first, so at most MAX_EVENTS
                // stay.
                if (events.size() > MAX_EVENTS) {
                    events.removeFirst();
                }
            }
        }
    };

    private UltronDebugManager(UltronDebugImpl debugImpl) {
        this.debugImpl = debugImpl;
    }

    public static synchronized UltronDebugManager getInstance(UltronDebugImpl debugImpl) {
        UltronDebugManager manager = instances.get(debugImpl);
        if (manager == null) {
            manager = new UltronDebugManager(debugImpl);
            instances.put(debugImpl, manager);
        }
        return manager;
    }

    public void init() {
        synchronized (events) {
            // A second init does nothing, so the listener is registered once per initialization.
            if (initialized) {
                return;
            }
            initialized = true;
        }
        debugImpl.registerStatusListener(listener);
    }

    public List<String> getEvents() {
        synchronized (events) {
            // A copy, so callers can iterate while new events arrive.
            return new ArrayList<>(events);
        }
    }

    public void destroy() {
        synchronized (events) {
            // The listener ignores events reported after this, and a later getInstance for the
            // same channel builds a new manager.
            initialized = false;
            events.clear();
        }
        synchronized (UltronDebugManager.class) {
            instances.remove(debugImpl);
        }
    }
}
