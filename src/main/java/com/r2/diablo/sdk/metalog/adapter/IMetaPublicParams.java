package com.r2.diablo.sdk.metalog.adapter;

import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;
import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;

import java.util.Map;

/** Public parameters that MetaLog adds to every log: fixed ones, per-log ones and biz extras. */
public interface IMetaPublicParams {
    /** Values read once per process (device, version, channel ...). */
    Map<String, String> getStaticPublicParams();

    /** Values read for each log (time, log id) plus the biz extras. */
    Map<String, String> getDynamicPublicParams();

    void setExtra(Map<String, String> extra);

    /** Hands the current dynamic global properties (when this provides them) to the user-track channels. */
    default void updateUtDynamicGlobalProperties() {
        if (this instanceof IDynamicGlobalPropertyProvider) {
            Map<String, String> properties = ((IDynamicGlobalPropertyProvider) this).getDynamicGlobalProperties();
            if (properties != null && !properties.isEmpty()) {
                DiabloUserTrack.setGlobalProperties(properties);
            }
        }
    }
}
