package com.gallafen.mall.third.alipay.sdk;

import com.gallafen.mall.third.alipay.sdk.auth.AuthResult;

/**
 * Receives the outcome of AlipaySDK.auth.
 */
public interface IAilPayAuth {
    void auth(AuthResult result);
}
