// Stand-in for the UT signer backed by a third-party security SDK (not rebuilt: no key, no signature).
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppKey;

    public UTSecurityThridRequestAuthentication(String appKey, String authCode) {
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
