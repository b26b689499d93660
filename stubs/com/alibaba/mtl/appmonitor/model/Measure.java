// Stand-in for an AppMonitor measure: a name with an optional accepted range.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    private final String name;
    private Double min;
    private Double max;

    public Measure(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    /** True when {@code value} lies inside the range (a missing bound does not limit). */
    public boolean valid(double value) {
        return (min == null || value >= min) && (max == null || value <= max);
    }
}
