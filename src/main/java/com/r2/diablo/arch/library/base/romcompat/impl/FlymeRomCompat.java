package com.r2.diablo.arch.library.base.romcompat.impl;

/** Flyme ROM: only the actions that BaseRomCompat opens for every ROM. */
public class FlymeRomCompat extends BaseRomCompat {

    @Override
    protected String[] getSupportedActions() {
        return new String[]{ACTION_APP_USAGE_SETTING};
    }
}
