// Stand-in for the AppMonitor performance/alarm SDK: register() declares a monitor point, and
// Alarm, Counter and Stat commits are kept as records in an in-memory log (getRecords). A stat
// commit keeps only the registered dimensions and the measures inside their range.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {

    private static final int MAX_RECORDS = 2000;
    private static final Map<String, Object[]> sRegistered = new HashMap<>();
    private static final List<Record> sRecords = new ArrayList<>();

    /** One commit: its kind (alarm_success, alarm_fail, counter, stat), point and values. */
    public static final class Record {
        public final String type;
        public final String module;
        public final String point;
        public final Map<String, String> values;

        Record(String type, String module, String point, Map<String, String> values) {
            this.type = type;
            this.module = module;
            this.point = point;
            this.values = Collections.unmodifiableMap(values);
        }
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        synchronized (sRegistered) {
            sRegistered.put(module + "/" + point, new Object[]{measures, dimensions});
        }
    }

    public static boolean isRegistered(String module, String point) {
        synchronized (sRegistered) {
            return sRegistered.containsKey(module + "/" + point);
        }
    }

    public static List<Record> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }

    /**
     * Commits are never uploaded, unlike the real SDK, which sends them to its server. They only
     * stay in this in-memory list, capped at MAX_RECORDS with the oldest removed first, so the
     * 2001st commit drops the first one.
     */
    static void add(String type, String module, String point, Map<String, String> values) {
        synchronized (sRecords) {
            if (sRecords.size() >= MAX_RECORDS) {
                sRecords.remove(0);
            }
            sRecords.add(new Record(type, module, point, values));
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put(kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            commitSuccess(module, point, null);
        }

        public static void commitSuccess(String module, String point, String arg) {
            add("alarm_success", module, point, map("arg", arg));
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            commitFail(module, point, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            add("alarm_fail", module, point, map("arg", arg, "errorCode", errorCode, "errorMsg", errorMsg));
        }
    }

    public static class Counter {
        public static void commit(String module, String point, double value) {
            commit(module, point, null, value);
        }

        public static void commit(String module, String point, String arg, double value) {
            add("counter", module, point, map("arg", arg, "value", String.valueOf(value)));
        }
    }

    public static class Stat {
        /** Dropped when the point was never registered. */
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            Object[] reg;
            synchronized (sRegistered) {
                reg = sRegistered.get(module + "/" + point);
            }
            if (reg == null) {
                return;
            }
            MeasureSet measureSet = (MeasureSet) reg[0];
            DimensionSet dimensionSet = (DimensionSet) reg[1];
            Map<String, String> values = new LinkedHashMap<>();
            if (dimensionSet != null) {
                for (Dimension d : dimensionSet.getDimensions()) {
                    String v = dimensions == null ? null : dimensions.getValue(d.getName());
                    if (v == null) {
                        v = d.getConstantValue();
                    }
                    if (v != null) {
                        values.put(d.getName(), v);
                    }
                }
            }
            if (measureSet != null && measures != null) {
                for (Measure m : measureSet.getMeasures()) {
                    Double v = measures.getValue(m.getName());
                    if (v != null && m.valid(v)) {
                        values.put(m.getName(), String.valueOf(v));
                    }
                }
            }
            add("stat", module, point, values);
        }
    }
}
