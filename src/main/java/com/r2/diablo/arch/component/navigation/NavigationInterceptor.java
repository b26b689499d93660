/*
 * Runs a navigation action through the registered interceptors and then a default jump
 * interceptor, always in that order. A single shared instance is created lazily by the holder
 * class. addInterceptor appends non-null interceptors to a copy-on-write list. execute builds a
 * fresh chain from index 0 on each call.
 */
package com.r2.diablo.arch.component.navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationInterceptor {

    private List<Navigation.Interceptor> mInterceptors = new CopyOnWriteArrayList<>();
    private Navigation.Interceptor mNavigationJumpInterceptor = new NavigationJumpInterceptor();

    private static class InstanceHolder {
        private static final NavigationInterceptor instance = new NavigationInterceptor();
    }

    public static NavigationInterceptor getInstance() {
        return InstanceHolder.instance;
    }

    void addInterceptor(Navigation.Interceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public boolean execute(Navigation.Action action, NavigationActionCallback callback) {
        if (action == null) {
            return false;
        }

        // Copying gives each run its own snapshot, so the default jump can be appended without
        // changing the registered list, and interceptors added mid-run do not affect this run.
        List<Navigation.Interceptor> workingInterceptorList = new ArrayList<>(mInterceptors);
        // 添加默认的跳转
        workingInterceptorList.add(mNavigationJumpInterceptor);
        NavigationInterceptorChain navigationInterceptorChain = new NavigationInterceptorChain(workingInterceptorList, 0, action);
        return navigationInterceptorChain.proceed(action, callback);
    }



}
