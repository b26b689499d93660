/*
 * A static switch table behind synchronized methods, and init writes its four defaults only on its
 * first call.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.option;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide engine switches, set up once by the first page instance; later calls keep what is
 * set.
 */
public class UltronConfig {
    private static final Map<String, Boolean> sSwitches = new HashMap<>();
    private static boolean sInited;

    public static synchronized void init() {
        if (sInited) {
            return;
        }
        // A value set through set before the first init is overwritten here for these four keys.
        sInited = true;
        sSwitches.put("stickyAndVisibility", true);
        sSwitches.put("headerClips", false);
        sSwitches.put("pauseReport", false);
        sSwitches.put("refreshAfterDownload", false);
    }

    public static synchronized boolean isEnabled(String key) {
        Boolean value = sSwitches.get(key);
        // An unknown key reads as false.
        return value != null && value;
    }

    /**
     * Any key may be stored, not only the four defaults.
     */
    public static synchronized void set(String key, boolean value) {
        sSwitches.put(key, value);
    }
}
