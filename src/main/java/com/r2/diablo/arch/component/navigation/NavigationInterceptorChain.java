/*
 * One link in the interceptor chain. Each proceed call hands the action to the interceptor at this
 * link's index, together with a new link for the next index. An interceptor moves the action on by
 * calling proceed on the link it was given. The caller's callback is wrapped: failures pass
 * straight through, and a null success action is turned into a failure.
 */
package com.r2.diablo.arch.component.navigation;

import androidx.annotation.Nullable;

import java.util.List;

public class NavigationInterceptorChain implements Navigation.Interceptor.Chain {

    private List<Navigation.Interceptor> mInterceptors;
    private int mIndex;
    private Navigation.Action mAction;
    private int mCalls = 0;

    public NavigationInterceptorChain(List<Navigation.Interceptor> interceptorList, int index, Navigation.Action action) {
        mInterceptors = interceptorList;
        mIndex = index;
        mAction = action;
    }

    @Override
    public boolean proceed(Navigation.Action action, @Nullable NavigationActionCallback callback) {
        // Past the end, for example index 2 with two interceptors, the call reports a failure
        // instead of throwing.
        if (mIndex < 0 || mIndex >= mInterceptors.size()) {
            if (callback != null) {
                callback.onFailure(RuntimeException.class.getName(), "index is out of length");
            }

            return false;
        }

        // 限制每个拦截器只能执行一个proceed方法
        mCalls ++;
        if (mCalls > 1) {
            if (callback != null) {
                callback.onFailure(RuntimeException.class.getName(), "If we already have a stream, confirm that this is the only call to chain.proceed()");
            }
            return false;
        }

        // 执行
        NavigationInterceptorChain next = new NavigationInterceptorChain(mInterceptors, mIndex + 1, action);
        Navigation.Interceptor interceptor = mInterceptors.get(mIndex);
        return interceptor.intercept(next, new NavigationActionCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(Navigation.Action action) {
                // A null action reported as success reaches the caller as a failure named after
                // NullPointerException.
                if (action == null) {
                    if (callback != null) {
                        callback.onFailure(NullPointerException.class.getName(), String.format("interceptor %s returned null", next));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(action);
                    }
                }

            }
        });

    }

    @Override
    public Navigation.Action action() {
        return mAction;
    }
}
