package com.gallafen.commonlibrary.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain themed dialog whose content the caller sets.
 */
public class JymDialog extends Dialog {

    public JymDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
