/*
 * Holds the tag, arguments and result listener of a dialog start, fixed at construction, so the
 * same start can be issued later.
 */
package com.r2.diablo.arch.componnent.gundamx.core.operation;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/** A held dialog fragment start. */
public class DialogOperation extends Operation {
    public final String fragmentID;
    public final Bundle param;
    public final IResultListener listener;

    public DialogOperation(String fragmentID, Bundle param, IResultListener listener) {
        this.fragmentID = fragmentID;
        this.param = param;
        this.listener = listener;
    }
}
