/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/** The security guard of the app (older SDK generation): its stores and crypto components. */
public final class SecurityGuardManager {

    private static volatile SecurityGuardManager instance;
    private static final String DYNAMIC_KEY = "dynamic";

    private final SecurityStore store;

    private SecurityGuardManager(Context context) {
        store = SecurityStore.get(context);
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return context -> {
            SecurityStore.get(context);
            return 0;
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return store.getAppKeyByIndex(index);
            }

            @Override
            public String getExtraData(String key) {
                return store.getExtraData(key);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data) {
                return store.encrypt(key, data);
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data) {
                return store.decrypt(key, data);
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) {
                return store.encrypt(DYNAMIC_KEY, data);
            }

            @Override
            public String dynamicDecrypt(String data) {
                return store.decrypt(DYNAMIC_KEY, data);
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            @Override
            public int putString(String key, String value) {
                return store.dynamic().edit().putString(key, value).commit() ? 1 : 0;
            }

            @Override
            public String getString(String key) {
                return store.dynamic().getString(key, null);
            }

            @Override
            public void removeString(String key) {
                store.dynamic().edit().remove(key).apply();
            }
        };
    }
}
