/*
 * Collects every descendant of an IDMComponent by walking getChildren recursively, depth first.
 */
package com.r2.diablo.arch.oblevio.core.utils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * IDMComponent ComponentUtils
 *
 */
public class ComponentUtils {
    private static transient ISurgeon $surgeonFlag;


    /**
     * 获得所有后代组件
     */
    public static List<IDMComponent> getAllDescendants(IDMComponent component) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (List<IDMComponent>) surgeon.surgeon$dispatch("", new Object[]{component});
        }
        // Null is returned for a null component or for one whose getChildren is null, while an
        // empty child list gives an empty result.
        if (component == null || component.getChildren() == null) {
            return null;
        }

        List<IDMComponent> descendants = new ArrayList<>();
        // Each child is added before its own descendants, so for A with children B (which has
        // child D) and C, the list is B, D, C; null children and their subtrees are skipped.
        for (IDMComponent child : component.getChildren()) {
            if (child == null) {
                continue;
            }
            descendants.add(child);
            List<IDMComponent> childDescendants = getAllDescendants(child);
            if (childDescendants != null) {
                descendants.addAll(childDescendants);
            }
        }

        return descendants;
    }

    public interface ReadComponentInfoListener {
        String read(IDMComponent component);
    }
}
