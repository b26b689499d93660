/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Template sizes to pixels: "np" is a density-independent size, "px" raw pixels, and "ap" or a
 * bare number an adaptive size on a 375-wide design screen.
 */
public final class DXScreenTool {
    private DXScreenTool() {
    }

    public static int getPx(Context context, String size, int defaultValue) {
        if (context == null || size == null) {
            return defaultValue;
        }
        String text = size.trim().toLowerCase();
        String unit = "ap";
        if (text.endsWith("np") || text.endsWith("px") || text.endsWith("ap")) {
            unit = text.substring(text.length() - 2);
            text = text.substring(0, text.length() - 2).trim();
        }
        float value;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (unit) {
            case "px":
                return Math.round(value);
            case "np":
                return Math.round(value * metrics.density);
            default:
                return Math.round(value * metrics.widthPixels / 375f);
        }
    }
}
