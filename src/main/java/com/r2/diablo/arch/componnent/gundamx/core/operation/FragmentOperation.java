/*
 * Holds a fragment start for later, in one of two shapes picked by constructor. The type field
 * tells readers which of listener and flag is meaningful.
 */
package com.r2.diablo.arch.componnent.gundamx.core.operation;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/** A held fragment start: type 1 starts with flags, type 2 starts for a result. */
public class FragmentOperation extends Operation {
    public static final int TYPE_WITH_FLAG = 1;
    public static final int TYPE_FOR_RESULT = 2;

    public final String fragmentID;
    public final Bundle param;
    public final IResultListener listener;
    public final int flag;
    public final int type;

    public FragmentOperation(String fragmentID, Bundle param, IResultListener listener) {
        this.fragmentID = fragmentID;
        this.param = param;
        this.listener = listener;
        // A result start has no flags, so flag is always 0 here.
        this.flag = 0;
        this.type = TYPE_FOR_RESULT;
    }

    public FragmentOperation(String fragmentID, Bundle param, int flag) {
        this.fragmentID = fragmentID;
        this.param = param;
        // A flag start has no listener; check type before relying on listener or flag.
        this.listener = null;
        this.flag = flag;
        this.type = TYPE_WITH_FLAG;
    }
}
