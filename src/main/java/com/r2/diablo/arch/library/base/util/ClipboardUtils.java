/*
 * Puts text on the system clipboard through ClipboardManagerCompat bound to the application from
 * GlobalContext, and ignores null or empty text. When InstrumentAPI.support accepts this method's
 * id for $surgeonFlag, the call goes to its dispatch instead.
 */
package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.GlobalContext;

public class ClipboardUtils {
    private static transient ISurgeon $surgeonFlag;

    public ClipboardUtils() {
    }

    public static void copyToClipboard(String text) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1344390432")) {
            iSurgeon.surgeon$dispatch("1344390432", new Object[]{text});
            return;
        }
        if (TextUtils.isEmpty((CharSequence)text)) {
            return;
        }
        ClipboardManagerCompat.from(GlobalContext.getInstance().getApplication()).setText(text);
    }
}
