/*
 * Fragment interceptor that never intercepts: needInterceptFragment returns false for any fragment
 * name and arguments, and onInterceptFragments does nothing.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

/**
 * 它提供了默认的无返回操作补全功能
 */
public class DefaultEnvironmentInteceptor extends FragmentInterceptor {

    @Override
    public boolean needInterceptFragment(String fragmentName, Bundle args) {
        return false;
    }

    @Override
    public void onInterceptFragments(String[] interceptedFragmentTag, Bundle[] bundle) {

    }
}
