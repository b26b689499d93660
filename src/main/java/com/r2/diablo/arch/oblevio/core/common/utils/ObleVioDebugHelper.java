package com.r2.diablo.arch.oblevio.core.common.utils;

import android.content.Context;
import android.net.Uri;

import com.r2.diablo.arch.oblevio.inter.UltronDebugFetcher;

/** "ultronDebug=bizName" starts the debug tools (TStudio, detail debug) of that page module. */
public class ObleVioDebugHelper {
    public static String handleSwitchUri(Context context, Uri uri) {
        String bizName = uri == null ? null : uri.getQueryParameter("ultronDebug");
        if (bizName == null || bizName.isEmpty()) {
            return "";
        }
        UltronDebugFetcher.getUltronDebug(bizName).init(context);
        return "ultronDebug " + bizName + " on";
    }
}
