/*
 * Hosts a ViewPager whose pages, page count and titles come from the subclass. An anonymous
 * FragmentStatePagerAdapter on the child fragment manager forwards to them. The pager is built on
 * the first onCreateView and reused when the view is created again. Every page fragment is given
 * this fragment's environment before the adapter receives it.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.IdGenerator2;

public abstract class BaseViewPagerFragment extends BaseFragment {

    protected ViewPager mViewPager;
    private static final int DEFAULT_PAGE_LIMIT = 1;

    /**
     * onCreateView ignores the returned view and reads mViewPager instead.
     */
    private View initViewPager(LayoutInflater inflater) {
        mViewPager = createViewPager(inflater);
        // Using the child fragment manager nests the page fragments inside this fragment.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = BaseViewPagerFragment.this.getItem(position);
                // Runs each time the adapter asks for a page, so every newly created page shares
                // the host's environment.
                fragment.setEnvironment(BaseViewPagerFragment.this.getEnvironment());
                return fragment;
            }

            @Override
            public int getCount() {
                return BaseViewPagerFragment.this.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return BaseViewPagerFragment.this.getPageTitle(position);
            }


        };
        mViewPager.setAdapter(adapter);
        return mViewPager;
    }

    public abstract BaseFragment getItem(int position);

    public abstract int getCount();

    public abstract CharSequence getPageTitle(int position);

    public ViewPager createViewPager(LayoutInflater inflater){
        ViewPager vp = new ViewPager(inflater.getContext());
        // FragmentStatePagerAdapter places page fragments into the pager by its view id, so the
        // pager needs a unique id.
        vp.setId(IdGenerator2.nextId());
        return vp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewPager == null) {
            initViewPager(inflater);
        } else {
            // reuse the existing pager: detach it from its old parent first
            ViewGroup parent = (ViewGroup) mViewPager.getParent();
            // A view can have only one parent; returning the pager while it is still attached
            // would make the new parent's addView throw IllegalStateException.
            if (parent != null) {
                parent.removeView(mViewPager);
            }
        }
        return mViewPager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // underneath.
        view.setClickable(true);
    }

    /**
     * Valid only after onCreateView has set mViewPager. With true, the off-screen limit equals the
     * page count, so for 5 pages every page stays alive. With false, only one neighbour on each
     * side is kept.
     */
    public void setAlwaysKeepPager(boolean alwaysKeepPager) {
        if (alwaysKeepPager) {
            mViewPager.setOffscreenPageLimit(getCount());
        } else {
            mViewPager.setOffscreenPageLimit(DEFAULT_PAGE_LIMIT);
        }
    }
}
