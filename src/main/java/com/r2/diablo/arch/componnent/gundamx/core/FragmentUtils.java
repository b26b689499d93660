/*
 * Helpers that look up fragments in a FragmentManager, either from its back stack or from its
 * current fragment list.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentUtils {
    /**
     * 从上到下检查在栈中的Fragment
     */
    public static BaseFragment findTopBaseFragment(FragmentManager fragmentManager) {
        FragmentManager.BackStackEntry backStackEntry;
        // Walks from the newest entry down, using each entry's name as a fragment tag; returns
        // null when the stack is empty or no entry maps to a BaseFragment.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; --i) {
            backStackEntry = fragmentManager.getBackStackEntryAt(i);
            String tag = backStackEntry.getName();
            Fragment frag = fragmentManager.findFragmentByTag(tag);
            if (frag instanceof BaseFragment) {
                return (BaseFragment) frag;
            }
        }
        return null;
    }

    public static Fragment getFragmentAt(FragmentManager fragmentManager, int position) {
        if (position < 0)
            return null;

        List<Fragment> list = fragmentManager.getFragments();
        // Positions outside 0 to size minus one give null instead of throwing.
        if (position >= list.size())
            return null;
        return list.get(position);
    }
}
