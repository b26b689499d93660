/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.taobao.wireless.security.sdk.staticdatastore;

/** Values shipped with the app: app keys by index and named extra data. */
public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);

    /** The same key; the auth code names the key set, and the stand-in holds one. */
    default String getAppKeyByIndex(int index, String authCode) {
        return getAppKeyByIndex(index);
    }

    String getExtraData(String key);
}
