// Stand-in for the MTOP SDK's WindVane bridge (com.taobao.mtop): register() makes the "MtopWVPlugin"
// plugin known to WindVane, so that a page can send an MTOP request through the app's Mtop instance.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVPluginManager;

public final class MtopWVPluginRegister {
    private MtopWVPluginRegister() {
    }

    public static void register() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }
}
