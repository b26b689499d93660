// Stand-in for AppMonitor measure values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> map) {
        MeasureValueSet set = new MeasureValueSet();
        if (map != null) {
            for (Map.Entry<String, Double> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    set.values.put(e.getKey(), e.getValue());
                }
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        if (name != null) {
            values.put(name, value);
        }
        return this;
    }

    public Double getValue(String name) {
        return values.get(name);
    }

    public Map<String, Double> getMap() {
        return values;
    }
}
