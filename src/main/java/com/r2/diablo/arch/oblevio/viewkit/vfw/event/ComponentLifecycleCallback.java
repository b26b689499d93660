package com.r2.diablo.arch.oblevio.viewkit.vfw.event;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** Told each time a component's view is bound with its data. */
public interface ComponentLifecycleCallback {
    void onBindData(IDMComponent component);
}
