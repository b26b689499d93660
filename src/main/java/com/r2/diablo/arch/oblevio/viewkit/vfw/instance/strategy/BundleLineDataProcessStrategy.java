/*
 * Decorates another process strategy. After that strategy has sorted the components, it inserts a
 * generated divider wherever two neighbouring body components hang under different parent objects.
 * Other area lists and the full list are left as they are.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the wrapped processor, then puts a "bundleLine" divider row between two body components
 * of different bundles (the parent each one hangs under).
 */
public class BundleLineDataProcessStrategy implements UltronInstance.IProcessor {
    private final UltronInstance.IProcessor mProcessor;

    public BundleLineDataProcessStrategy(UltronInstance.IProcessor processor) {
        this.mProcessor = processor;
    }

    @Override
    public void onProcess(List<IDMComponent> components, DataSource dataSource, DMContext dmContext) {
        mProcessor.onProcess(components, dataSource, dmContext);
        List<IDMComponent> body = dataSource.getBodyList();
        List<IDMComponent> result = new ArrayList<>();
        IDMComponent previous = null;
        for (IDMComponent component : body) {
            // Parents are compared by reference. No divider goes in when either neighbour has no
            // parent, and because previous still advances, a parentless row blocks a divider on
            // both its sides.
            if (previous != null && previous.getParent() != null && component.getParent() != null
                    && previous.getParent() != component.getParent()) {
                JSONObject line = new JSONObject();
                line.put("type", "bundleLine");
                line.put("tag", "bundleLine");
                // The key counts the rows already placed: for A and B under one parent and C under
                // another, the result is A, B, bundleLine_2, C.
                result.add(new DMComponent("bundleLine_" + result.size(), line, null));
            }
            result.add(component);
            previous = component;
        }
        // Refilled in place because the body list object is final in DataSource and shared with
        // its readers.
        body.clear();
        body.addAll(result);
    }
}
