/*
 * Grays out a fragment's view each time it resumes by acting as a FragmentManager lifecycle
 * callback: it asks MourningDayConfig whether a mourning day is active and whether the fragment's
 * class is listed, then hands the view to GrayScaleHelper.
 */
package com.r2.diablo.arch.componnent.gray;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class GrayScaleFragmentCallback extends FragmentManager.FragmentLifecycleCallbacks {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1395351771")) {
            surgeon.surgeon$dispatch("-1395351771", new Object[]{this, fm, f});
            return;
        }
        super.onFragmentResumed(fm, f);
        if (!MourningDayConfig.isMourningDay()) {
            return;
        }
        View view = f.getView();
        if (view == null) {
            return; // 如果Fragment没有视图，则直接返回
        }
        // The match uses getSimpleName, so configured entries must be bare class names, and
        // same-named fragments in different packages are treated alike.
        if (MourningDayConfig.isGrayVc(f.getClass().getSimpleName())) {
            GrayScaleHelper.applyGrayFilter(view);
        }
    }

    GrayScaleFragmentCallback() {
    }

}
