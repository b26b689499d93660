package com.taobao.monitor.terminator.collector;

import java.util.Map;

/**
 * Receives what the collectors of a chain gathered.
 */
public interface Call {
    /** One collector's values, under its type. */
    void onCall(String type, Map<String, Object> extras);

    /** Every collector of the chain has run. */
    void onCompleted();
}
