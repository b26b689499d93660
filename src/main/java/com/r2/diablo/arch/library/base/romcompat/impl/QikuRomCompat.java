package com.r2.diablo.arch.library.base.romcompat.impl;

/** Qiku ROM: only the actions that BaseRomCompat opens for every ROM. */
public class QikuRomCompat extends BaseRomCompat {

    @Override
    protected String[] getSupportedActions() {
        return new String[]{ACTION_APP_USAGE_SETTING};
    }
}
