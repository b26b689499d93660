// Stand-in for an AppMonitor dimension set: the dimension names a monitor point accepts.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<Dimension> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String[] names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            for (String n : names) {
                set.addDimension(n);
            }
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        return addDimension(new Dimension(name));
    }

    public DimensionSet addDimension(Dimension dimension) {
        if (dimension != null && dimension.getName() != null && getDimension(dimension.getName()) == null) {
            dimensions.add(dimension);
        }
        return this;
    }

    public Dimension getDimension(String name) {
        for (Dimension d : dimensions) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }
}
