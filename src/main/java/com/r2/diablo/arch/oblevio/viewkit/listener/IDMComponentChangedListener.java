package com.r2.diablo.arch.oblevio.viewkit.listener;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/**
 * Lets a component follow a change of another one it subscribes to; fields are the subscription's
 * settings.
 */
public interface IDMComponentChangedListener {
    void onIDMComponentChanged(IDMComponent component, IDMComponent postComponent, JSONObject fields);
}
