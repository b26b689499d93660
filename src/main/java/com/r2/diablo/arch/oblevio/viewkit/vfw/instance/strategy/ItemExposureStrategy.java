/*
 * Installs one bind callback on the view engine that turns a component's "exposure" events into
 * UltronEvents and dispatches them through the given handler. A "_exposed" flag written into the
 * component's fields records that they have fired, so without repeat each component data object
 * fires once.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEventHandler;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.ComponentLifecycleCallback;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import java.util.List;

/**
 * Fires a component's "exposure" events the first time it is bound on screen; an exposure config
 * with "repeat": true fires them on every bind.
 */
public class ItemExposureStrategy {
    public static void register(final JSONObject exposureConfig, ViewEngine engine, final UltronEventHandler eventHandler, UltronInstance instance) {
        // Read once here, so changing the config afterwards does not affect the installed
        // callback.
        final boolean repeat = exposureConfig != null && exposureConfig.getBooleanValue("repeat");
        engine.setComponentLifecycleCallback(new ComponentLifecycleCallback() {
            @Override
            public void onBindData(IDMComponent component) {
                if (component == null || component.getEventMap() == null) {
                    return;
                }
                // A component without fields can never store the flag, so it fires on every bind
                // even when repeat is off.
                if (!repeat && component.getFields() != null && component.getFields().getBooleanValue("_exposed")) {
                    return;
                }
                List<IDMEvent> events = component.getEventMap().get("exposure");
                if (events == null) {
                    return;
                }
                // Set only once exposure events exist, and before they are dispatched, so a
                // handler already sees the flag.
                if (component.getFields() != null) {
                    component.getFields().put("_exposed", true);
                }
                // Each exposure event becomes its own UltronEvent, and they are dispatched in list
                // order.
                for (IDMEvent event : events) {
                    UltronEvent ultronEvent = eventHandler.buildUltronEvent()
                            .setEventType(event.getType());
                    ultronEvent.setComponent(component);
                    ultronEvent.setEvent(event);
                    ultronEvent.setTriggerKey("exposure");
                    eventHandler.dispatchEvent(ultronEvent);
                }
            }
        });
    }
}
