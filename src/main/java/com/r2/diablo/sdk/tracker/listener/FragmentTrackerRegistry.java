package com.r2.diablo.sdk.tracker.listener;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The fragments that the tracker has taken up (on their first show after attach), held weakly.
 */
final class FragmentTrackerRegistry {

    private static final FragmentTrackerRegistry INSTANCE = new FragmentTrackerRegistry();

    private final Set<Fragment> fragments = Collections.newSetFromMap(new WeakHashMap<>());

    static FragmentTrackerRegistry getInstance() {
        return INSTANCE;
    }

    synchronized void register(Fragment fragment) {
        fragments.add(fragment);
    }
}
