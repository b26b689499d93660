package com.r2.diablo.arch.componnent.gundamx.core.operation;

import android.os.Bundle;

/** A held start of several fragments at once, each with its launcher mode. */
public class MultiFragmentOperation extends Operation {
    public final String[] fragmentIDs;
    public final Bundle[] params;
    public final int[] launcherModes;

    public MultiFragmentOperation(String[] fragmentIDs, Bundle[] params, int[] launcherModes) {
        this.fragmentIDs = fragmentIDs;
        this.params = params;
        this.launcherModes = launcherModes;
    }
}
