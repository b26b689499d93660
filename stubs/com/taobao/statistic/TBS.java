// Stand-in for the old Taobao statistics facade: Ext.commitEvent queues a custom UT hit.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;
import java.util.Properties;

public class TBS {
    public static class Ext {
        public static void commitEvent(String eventName, Properties properties) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
            if (properties != null) {
                for (Map.Entry<Object, Object> e : properties.entrySet()) {
                    builder.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }
}
