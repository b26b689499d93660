/*
 * Applies one UltronConfig switch from a uri and returns status text such as "name on", or "" when
 * no switch is named.
 */
package com.r2.diablo.arch.oblevio.core.common.utils;

import android.content.Context;
import android.net.Uri;

import com.r2.diablo.arch.oblevio.viewkit.vfw.option.UltronConfig;

/** "ultronSwitch=name&ultronSwitchValue=true|false" sets one of the engine switches of UltronConfig. */
public class ObleVioSwitchHelper {
    public static String handleSwitchUri(Context context, Uri uri) {
        String name = uri == null ? null : uri.getQueryParameter("ultronSwitch");
        if (name == null || name.isEmpty()) {
            return "";
        }
        // Only "true", in any case, turns the switch on; a missing or any other value turns it
        // off.
        boolean value = Boolean.parseBoolean(uri.getQueryParameter("ultronSwitchValue"));
        UltronConfig.set(name, value);
        return name + " " + (value ? "on" : "off");
    }
}
