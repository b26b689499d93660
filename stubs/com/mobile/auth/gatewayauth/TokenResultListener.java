// Stand-in for the Aliyun number auth SDK (gatewayauth): the answer of an environment check or
// a token request.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
