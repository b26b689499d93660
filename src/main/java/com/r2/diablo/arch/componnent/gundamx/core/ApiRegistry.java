package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Back stack look-ups for the framework's hosts. */
public final class ApiRegistry {
    private ApiRegistry() {
    }

    /** The fragment pushed as back stack entry index (entries are named by fragment tag), or null. */
    public static Fragment getFragmentAt(FragmentManager fm, int index) {
        if (fm == null || index < 0 || index >= fm.getBackStackEntryCount()) {
            return null;
        }
        return fm.findFragmentByTag(fm.getBackStackEntryAt(index).getName());
    }
}
