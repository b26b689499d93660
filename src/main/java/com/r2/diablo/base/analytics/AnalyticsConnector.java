package com.r2.diablo.base.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The analytics component: modules log events through it and register to hear of the events
 * they name.
 */
public interface AnalyticsConnector {

    void logEvent(String name);

    void logEvent(String name, Map<String, String> params);

    void logEvent(String name, String type, Map<String, String> params);

    AnalyticsConnectorHandle registerAnalyticsConnectorListener(String module, AnalyticsConnectorListener listener);

    void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams);

    List<ConditionalUserProperty> getConditionalUserProperties(String origin, String propertyNamePrefix);

    void setConditionalUserProperty(ConditionalUserProperty property);

    /** Told of a triggered event: its id and data. */
    interface AnalyticsConnectorListener {
        void onMessageTriggered(int id, Bundle extras);
    }

    /** A module's registration. */
    interface AnalyticsConnectorHandle {
        void registerEventNames(Set<String> eventNames);

        void unregister();

        void unregisterEventNames();
    }

    /** A user property that is set when its trigger event comes. */
    class ConditionalUserProperty {
        public String origin;
        public String name;
        public Object value;
        public String triggerEventName;
    }
}
