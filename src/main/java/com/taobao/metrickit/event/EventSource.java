/*
 * Base class for producers of numbered events. Each subclass declares which event ids it accepts,
 * listeners register per id, and each dispatched map goes to every listener for that id. Adding
 * and removing listeners is posted to the handler, so the listener map changes on the handler's
 * thread. Dispatch also runs there unless asynchronous dispatch is turned off, in which case it
 * runs on the caller's thread. start and stop guard the subclass hooks so that each runs once per
 * transition.
 */
package com.taobao.metrickit.event;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import utils.ArrayUtils;

public abstract class EventSource {
    private static final String TAG = "MetricKit.EventSource";

    private final Handler handler;
    /**
     * Any id missing from this array is silently ignored by addListener and dispatchEvent.
     */
    private final int[] targetTypes;
    private final Map<Integer, List<IEventListener>> listenerMap = new HashMap<>();
    private boolean async = true;
    private boolean started;
    private volatile boolean logEvent = true;

    public EventSource(@NonNull Handler handler) {
        this.handler = handler;
        // dispatchTypes is called from the superclass constructor, so an override must not depend
        // on subclass fields, which are not yet initialised at that point.
        this.targetTypes = dispatchTypes();
    }

    public EventSource(@NonNull int[] targetTypes, @NonNull Handler handler) {
        this.targetTypes = targetTypes;
        this.handler = handler;
    }

    public void closeAsyncDispatch() {
        async = false;
    }

    public void closeLogEvent() {
        logEvent = false;
    }

    private void doDispatch(int eventId, @NonNull Map<String, ?> data) {
        List<IEventListener> listeners = listenerMap.get(eventId);
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        if (logEvent) {
            // The whole payload is serialized to JSON for every event that has listeners;
            // closeLogEvent turns this off.
            TLog.loge(TAG, "Event: " + EventCenter.event2Str(eventId) + " Data: " + new JSONObject(data).toString());
        }
        for (IEventListener listener : listeners) {
            listener.onEvent(eventId, data);
        }
    }

    private Map<String, ?> unmodifiableMap(@NonNull Map<String, ?> data) {
        /*
         * An empty map is passed through as is; any other map is wrapped by
         * {@link Collections#unmodifiableMap}.
         */
        if (Collections.emptyMap().equals(data)) {
            return data;
        }
        return Collections.unmodifiableMap(data);
    }

    @NonNull
    protected abstract int[] dispatchTypes();

    @NonNull
    public abstract String geTag();

    public void addListener(int id, @NonNull IEventListener iListener) {
        if (!ArrayUtils.contains(targetTypes, id)) {
            return;
        }
        handler.post(() -> {
            List<IEventListener> listeners = listenerMap.get(id);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenerMap.put(id, listeners);
            }
            // Registering the same listener twice for one id has no effect, so each listener is
            // called once per event.
            if (!listeners.contains(iListener)) {
                listeners.add(iListener);
            }
        });
    }

    protected void dispatchEvent(int eventId, @NonNull Map<String, ?> data) {
        if (!ArrayUtils.contains(targetTypes, eventId)) {
            return;
        }
        if (async) {
            // Listeners receive a read-only view rather than a copy (or the original map when it
            // is empty), so changes the caller makes to the map after dispatching remain visible
            // to them.
            handler.post(() -> doDispatch(eventId, unmodifiableMap(data)));
        } else {
            doDispatch(eventId, unmodifiableMap(data));
        }
    }

    protected Handler defaultInnerHandler() {
        return handler;
    }

    @VisibleForTesting
    public boolean isAddedListener(int id, @NonNull IEventListener iListener) {
        List<IEventListener> listeners = listenerMap.get(id);
        return listeners != null && listeners.contains(iListener);
    }

    protected abstract void onStart(MetricContext appContext);

    protected abstract void onStop();

    public void removeListener(int id, @NonNull IEventListener iListener) {
        handler.post(() -> {
            List<IEventListener> listeners = listenerMap.get(id);
            if (listeners != null) {
                listeners.remove(iListener);
            }
        });
    }

    protected void start(MetricContext appContext) {
        // started is set only after onStart returns, so if onStart throws, the source stays
        // unstarted and a later start tries again.
        if (!started) {
            onStart(appContext);
            started = true;
        }
    }

    protected void stop() {
        if (started) {
            onStop();
            started = false;
        }
    }
}
