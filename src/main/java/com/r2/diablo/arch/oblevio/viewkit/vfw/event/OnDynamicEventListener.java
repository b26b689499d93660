package com.r2.diablo.arch.oblevio.viewkit.vfw.event;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/**
 * Receives the events a rendered card fires (a tap, an exposure) by trigger name, for the
 * component the card shows.
 */
public interface OnDynamicEventListener {
    void onReceiveEvent(String triggerKey, IDMComponent component, Object params);
}
