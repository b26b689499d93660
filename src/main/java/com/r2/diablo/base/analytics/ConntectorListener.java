package com.r2.diablo.base.analytics;

import java.util.Set;

/**
 * What the analytics connector keeps for one registered module: its listener and the event names
 * it listens to.
 */
public interface ConntectorListener {

    AnalyticsConnector.AnalyticsConnectorListener listeners();

    /** Replaces the event names the module listens to. */
    void listeners(Set<String> keys);

    void clear();
}
