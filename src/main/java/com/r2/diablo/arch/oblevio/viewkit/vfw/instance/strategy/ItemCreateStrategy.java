package com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy creation of list items: components marked "lazy" in their fields are held back from the
 * first render and handed to the list when the page scrolls down or when one is asked for.
 */
public class ItemCreateStrategy {
    private final List<IDMComponent> mLazyComponents = new ArrayList<>();

    public void reset() {
        mLazyComponents.clear();
    }

    public void processComponents(List<IDMComponent> components, UltronInstance instance) {
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            if (component.getFields() != null && component.getFields().getBooleanValue("lazy")
                    && !mLazyComponents.contains(component)) {
                mLazyComponents.add(component);
            }
        }
    }

    public void onScrollDown(UltronInstance instance) {
        if (mLazyComponents.isEmpty()) {
            return;
        }
        loadLazyComponent(mLazyComponents.get(0), instance);
    }

    public void loadLazyComponent(IDMComponent component, UltronInstance instance) {
        if (mLazyComponents.remove(component)) {
            List<IDMComponent> list = new ArrayList<>();
            list.add(component);
            instance.refreshComponents(list);
        }
    }
}
