/*
 * Sends analytics events to XDataLog and keeps a per-module registry of listeners. A lazily
 * created singleton initialises XDataLog with the application context the first time it is built;
 * each logEvent overload builds an item named after the event, adds the parameters when given, and
 * commits it. Registering a listener stores a holder under the module name and returns a handle
 * that looks the holder up again on every call, so it acts on whatever holder the module has at
 * that moment. The conditional user property methods do nothing or return an empty list.
 */
package com.r2.diablo.base.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.annotations.KeepForSdk;
import com.r2.diablo.base.events.Subscriber;
import com.r2.diablo.base.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile AnalyticsConnector instance;

    @VisibleForTesting
    final Map<String, ConntectorListener> connectorListenerMap = new ConcurrentHashMap<>();

    private AnalyticsConnectorImpl() {
    }

    @KeepForSdk
    public static AnalyticsConnector getInstance(DiablobaseApp diabloServices, Context context, Subscriber subscriber) {

        Preconditions.checkNotNull(diabloServices);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);

        // Double-checked locking over the volatile field. The arguments are only checked and are
        // never kept by the instance; the log that events go to starts with the first instance.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    XDataLog.init(applicationContext);
                    instance = new AnalyticsConnectorImpl();
                }
            }
        }

        return instance;
    }

    /**
     * False for an empty module name or a module with no entry.
     */
    private final boolean hasModule(@NonNull String module) {
        return !module.isEmpty() && connectorListenerMap.containsKey(module)
                && connectorListenerMap.get(module) != null;
    }


    @Override
    @KeepForSdk
    public void logEvent(@NonNull String name, @NonNull String type, Map<String, String> params) {
        // The type argument is not used; with null params the item is committed carrying only the
        // name.
        if (params == null) {
            XDataLog.newAcLogItem(name).commit();
        } else {
            XDataLog.newAcLogItem(name).add(params).commit();
        }
    }

    @WorkerThread
    @KeepForSdk
    @Override
    public AnalyticsConnectorHandle registerAnalyticsConnectorListener(@NonNull final String module, AnalyticsConnectorListener listener) {
        Preconditions.checkNotNull(listener);

        // put replaces any earlier holder for the same module, and because handles keep only the
        // module name, an older handle then acts on the new holder, including unregister removing
        // it.
        connectorListenerMap.put(module, new ConnectorListenerHolder(listener));

        return new AnalyticsConnectorHandle() {
            @KeepForSdk
            @Override
            public void registerEventNames(Set<String> eventNames) {
                if (!hasModule(module) || eventNames == null || eventNames.isEmpty()) {
                    return;
                }

                // get is checked again because the entry can be removed by another thread after
                // hasModule returned true.
                ConntectorListener holder = connectorListenerMap.get(module);
                if (holder == null) {
                    return;
                }
                holder.listeners(eventNames);
            }

            @Override
            public void unregister() {
                if (!hasModule(module)) {
                    return;
                }

                ConntectorListener holder = connectorListenerMap.get(module);
                if (holder == null) {
                    return;
                }
                // Before the entry is removed, the listener is called once with 0 and null.
                AnalyticsConnectorListener listener = holder.listeners();
                if (listener != null) {
                    listener.onMessageTriggered(0, null);
                }
                connectorListenerMap.remove(module);
            }

            @KeepForSdk
            @Override
            public void unregisterEventNames() {
                if (!hasModule(module)) {
                    return;
                }

                ConntectorListener holder = connectorListenerMap.get(module);
                if (holder == null) {
                    return;
                }
                // Clears the holder but leaves it in the map, so the module stays registered and
                // registerEventNames can fill it again.
                holder.clear();
            }
        };
    }

    @Override
    public void logEvent(@NonNull String name) {
        XDataLog.newAcLogItem(name).commit();
    }


    @Override
    public void logEvent(@NonNull String name, Map<String, String> params) {
        XDataLog.newAcLogItem(name).add(params).commit();
    }
    /**
     * Does nothing; the property name and event arguments are ignored.
     */
    @KeepForSdk
    @Override
    public void clearConditionalUserProperty(@NonNull @Size(
            max = 24L,
            min = 1L
    ) String userPropertyName, @Nullable String clearEventName, @Nullable Bundle clearEventParams) {
    }

    @WorkerThread
    @KeepForSdk
    @Override
    public List<ConditionalUserProperty> getConditionalUserProperties(@NonNull String origin, @Nullable @Size(
            max = 23L,
            min = 1L
    ) String propertyNamePrefix) {
        // A new empty list on every call, whatever the origin or prefix.
        return new ArrayList<>();
    }

    /**
     * Does nothing with the property.
     */
    @KeepForSdk
    @Override
    public void setConditionalUserProperty(@NonNull ConditionalUserProperty property) {
    }

    @KeepForSdk
    public static AnalyticsConnector getInstance() {
        // Goes through the default app instead of reading the static field, so it does not need a
        // context or subscriber.
        return getInstance(DiablobaseApp.getInstance());
    }

    @KeepForSdk
    public static AnalyticsConnector getInstance(DiablobaseApp diabloServices) {
        // Asks the given app for its AnalyticsConnector component rather than reading the static
        // instance field.
        return diabloServices.get(AnalyticsConnector.class);
    }
}
