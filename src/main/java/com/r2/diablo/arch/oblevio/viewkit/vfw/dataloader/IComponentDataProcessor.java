package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** Adjusts the data of the components of one key before they are shown. */
public interface IComponentDataProcessor {
    void onProcess(String key, IDMComponent component);
}
