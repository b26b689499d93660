/*
 * Records the class names of visible fragments during prepare and reports them under its own key
 * when the chain collects.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentInfoCollector extends AbsCollectorChain {

    private String pageNames;

    public FragmentInfoCollector() {
        super("FragmentInfoCollector");
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        // An empty set prints as "[]", so an activity with no visible fragments adds no entry; one
        // visible Foo fragment gives "[com.example.Foo]".
        if (pageNames != null && !pageNames.equals("[]")) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("FragmentInfoCollector", pageNames);
            return extraInfo;
        }
        return null;
    }

    @Override
    protected void onPrepare(Activity activity) {
        // Reset first so that a non-FragmentActivity does not report the names left by an earlier
        // activity.
        pageNames = null;
        if (activity instanceof FragmentActivity) {
            FragmentActivity fa = (FragmentActivity) activity;
            List<Fragment> fragmentList = fa.getSupportFragmentManager().getFragments();
            // Using a set means several visible instances of the same fragment class are listed
            // once.
            Set<String> fragmentSet = new HashSet<>(1);
            for (Fragment f : fragmentList) {
                if (f != null) {
                    if (f.isVisible()) {
                        fragmentSet.add(f.getClass().getName());
                    }
                }
            }
            pageNames = fragmentSet.toString();
        }
    }
}
