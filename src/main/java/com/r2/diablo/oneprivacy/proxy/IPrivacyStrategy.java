package com.r2.diablo.oneprivacy.proxy;

import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;

/**
 * How a guarded call is answered: live, from cache or by its mock value.
 */
public interface IPrivacyStrategy<T> {
    T invoke(ApiCall call);

    boolean checkAccessType(ApiCall call, PrivacyRule rule);

    void cacheApiRet(ApiCall call, T v);

    T getApiRetCache(ApiCall call);

    T getApiReturnMockValue(ApiCall call);
}
