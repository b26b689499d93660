package com.r2.diablo.sdk.diablousertrack;

import java.util.Map;

/**
 * Dynamic global properties provider.
 */
public interface IDynamicGlobalPropertyProvider {

    /**
     * Provider registered by
     * {@link DiabloUserTrack#registerDynamicGlobalProperty(IDynamicGlobalPropertyProvider)}.
     *
     * @return global properties to append to the event
     */
    Map<String, String> getDynamicGlobalProperties();
}
