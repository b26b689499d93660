// Stand-in for the MTOP SDK's WindVane bridge (com.taobao.mtop): register() makes the "MtopWVPlugin"
// plugin known to WindVane, so that a page can send an MTOP request through the app's Mtop instance.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVPluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MtopWVPluginRegister {
    private MtopWVPluginRegister() {
    }

    static final List<MtopWVParamsFilter> FILTERS = new CopyOnWriteArrayList<>();

    /** Adds a filter that every page request goes through, in the order of registration. */
    public static void registerFilter(MtopWVParamsFilter filter) {
        if (filter != null && !FILTERS.contains(filter)) {
            FILTERS.add(filter);
        }
    }

    public static void register() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }
}
