package com.r2.diablo.sdk.passport.container_abstract;

import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig;

/**
 * The host's adapters as the passport container reads them (PassportAccountManager hands one to
 * each IContainerEntry). Callers read them both as getters and as properties.
 */
public interface IContainerAdapter {
    OldLoginStGetter getOldLoginStGetter();

    INativeStateAdapter getNativeStateAdapter();

    INavigatorAdapter getNavigatorAdapter();

    LoginOpenConfig getLoginOpenConfig();

    IMTopParamsAdapter getMTopParamsAdapter();

    IExternalAbilityAdapter getExternalAbilityAdapter();

    IWebContainerAdapter getWebContainerAdapter();
}
