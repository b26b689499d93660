/*
 * Supplies a ViewPager2 with two pages built from the host fragment's arguments. The constructor
 * keeps the host's bundle wrapper. createFragment builds a GoodsOptionFragment for page 0 and a
 * SubscribeGoodsOptionFragment for page 1, and hands each one the bundle that getBundle() returns
 * at that moment. getItemCount reports two pages.
 */
package com.gallafen.mall.goodslist3.menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;

public class TabGoodsOptionAdapter extends FragmentStateAdapter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Taken from the host once at construction, and asked for its bundle again on each
     * createFragment call.
     */
    private final BundleWrapper bundleWrapper;

    public TabGoodsOptionAdapter(BaseFragment fragment) {
        super(fragment);
        bundleWrapper = fragment.getBundleWrapper();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // If the dispatcher takes this id, its fragment is returned in place of the switch below.
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.TabGoodsOptionAdapter.$surgeonFlag, "-40111737")) {
            return (Fragment) com.gallafen.mall.goodslist3.menu.TabGoodsOptionAdapter.$surgeonFlag.surgeon$dispatch("-40111737", new Object[]{this, Integer.valueOf(position)});
        }
        switch (position) {
            // Positions past 1 lie outside the two pages getItemCount reports, and they get a
            // fragment with no arguments.
            default:
                return new GoodsOptionFragment();
            case 0:
                GoodsOptionFragment goodsOptionFragment1 = new GoodsOptionFragment();
                goodsOptionFragment1.setBundleArguments(bundleWrapper.getBundle());
                return goodsOptionFragment1;
            case 1:
                SubscribeGoodsOptionFragment subscribeGoodsOptionFragment = new SubscribeGoodsOptionFragment();
                subscribeGoodsOptionFragment.setBundleArguments(bundleWrapper.getBundle());
                return subscribeGoodsOptionFragment;
        }
    }

    @Override
    public int getItemCount() {
        if (InstrumentAPI.support(com.gallafen.mall.goodslist3.menu.TabGoodsOptionAdapter.$surgeonFlag, "188632501")) {
            return ((Integer) com.gallafen.mall.goodslist3.menu.TabGoodsOptionAdapter.$surgeonFlag.surgeon$dispatch("188632501", new Object[]{this})).intValue();
        }
        return 2;
    }
}
