/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.taobao.wireless.security.sdk.SecurityStore;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.UUID;

/** The security guard of the app (open SDK generation): its components by interface. */
public final class SecurityGuardManager {

    private static volatile SecurityGuardManager instance;
    private static volatile boolean silentMode = true;
    private static final String DYNAMIC_KEY = "dynamic";
    private static final String DDP_KEY = "dynamic_ddp";
    private static final String DDP_PREFIX = "ddp&";

    private final SecurityStore store;
    private final ISecurityBodyComponent securityBody = new ISecurityBodyComponent() { };

    private SecurityGuardManager(Context context) {
        store = SecurityStore.get(context);
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("null context", 101);
        }
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean getSilentMode() {
        return silentMode;
    }

    public static void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public static IInitializeComponent getInitializer() {
        // Initialising here only builds the manager and answers 0 on every call, whereas the SDK
        // loads its native guard, which can fail with a SecException.
        return context -> {
            getInstance(context);
            return 0;
        };
    }

    /** The component of that interface, or null when the guard has none. */
    public <T> T getInterface(Class<T> type) {
        if (type == ISecurityBodyComponent.class) {
            return type.cast(securityBody);
        }
        if (type == IUMIDComponent.class) {
            return type.cast(getUMIDComp());
        }
        if (type == IDynamicDataEncryptComponent.class) {
            return type.cast(getDynamicDataEncryptComp());
        }
        if (type == IStaticDataStoreComponent.class) {
            return type.cast(getStaticDataStoreComp());
        }
        // Component interfaces not handled above, such as the SDK's secure-signature component,
        // give null in this stub.
        return null;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return securityBody;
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

            @Override
            public String dynamicEncryptDDp(String data) {
                String body = store.encrypt(DDP_KEY, data);
                return body == null ? null : DDP_PREFIX + body;
            }

            @Override
            public String dynamicDecryptDDp(String data) {
                if (data == null || !data.startsWith(DDP_PREFIX)) {
                    return null;
                }
                return store.decrypt(DDP_KEY, data.substring(DDP_PREFIX.length()));
            }
        };
    }

    /** The install's token per environment: made on first use and kept. */
    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public void initUMID(int env, IUMIDInitListenerEx listener) {
                String token = getSecurityToken(env);
                if (listener != null) {
                    listener.onUMIDInitFinishedEx(token, 200);
                }
            }

            @Override
            public int initUMIDSync(int env) {
                getSecurityToken(env);
                return 200;
            }

            @Override
            public String getSecurityToken(int env) {
                String key = "umid." + env;
                synchronized (store) {
                    String token = store.statics().getString(key, null);
                    if (token == null) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        store.statics().edit().putString(key, token).apply();
                    }
                    return token;
                }
            }
        };
    }
}
