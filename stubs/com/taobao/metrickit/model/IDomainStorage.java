// Stand-in for MetricKit (com.taobao.metrickit.model): nested key-value storage of metric counts and records.
package com.taobao.metrickit.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface IDomainStorage {
    /** Name of the sub-domain that holds this launch's records. */
    /** This launch's session: the time the metric classes were loaded. */
    long LAUNCH_SESSION = System.currentTimeMillis();
    SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    IDomainStorage getSubDomain(String name);

    Editor getEditor();

    interface Editor {
        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putFloat(String key, float value);

        Editor putBoolean(String key, boolean value);

        /** Adds one to the stored int (0 when absent). */
        Editor incrementInt(String key);

        void commit();
    }
}
