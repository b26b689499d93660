/*
 * Last link of every chain built by NavigationInterceptor. It ignores the callback, never calls
 * proceed, and returns the result of Navigation.jumpTo on the chain's action with false.
 */
package com.r2.diablo.arch.component.navigation;

import androidx.annotation.Nullable;

public class NavigationJumpInterceptor implements Navigation.Interceptor {

    @Override
    public boolean intercept(Chain chain, @Nullable NavigationActionCallback callback) {
        return Navigation.jumpTo(chain.action(), false);
    }
}
