// Stand-in for the UT signer that hands signing to the security SDK. The security SDK is not
// rebuilt here, so this signer has no key and never produces a signature (getSign answers null).
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public String getAppkey() {
        return mAppKey;
    }

    @Override
    public String getSign(String data) {
        return null;
    }
}
