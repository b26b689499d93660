/*
 * Gives shared static access to the security SDK. init initializes the SDK once for a context, and
 * four getters lazily fetch and cache its data store and data encrypt components. The encrypt,
 * decrypt and extra-data helpers call through those cached components. setKey stores the key used
 * by the default-key helpers, so it must run before them for them to use a chosen key. Each member
 * first asks InstrumentAPI whether the flag handles its id and forwards to surgeon$dispatch when
 * it does.
 */
package app.security;

import android.content.Context;

import app.GlobalContext;
import errors.ErrorReporter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardHolder {
    private transient static ISurgeon $surgeonFlag;
    /**
     * 1 until initialization succeeds, then 0; init returns this value.
     */
    private static int initState = 1;
    private static Context context;
    /**
     * These fields are volatile so that a component published under the lock is seen fully built
     * by threads that read it without the lock.
     */
    private static volatile IStaticDataStoreComponent staticStoreComponent;
    private static volatile IStaticDataEncryptComponent staticEncryptComponent;
    private static volatile IDynamicDataEncryptComponent dynamicEncryptComponent;
    private static volatile IDynamicDataStoreComponent dynamicStoreComponent;
    private static String staticKey = "";
    private static byte[] keyBytes;
    private static int keyLength;

    public SecurityGuardHolder() {
    }

    public static IDynamicDataEncryptComponent getDynamicEncryptComponent() {
        if (InstrumentAPI.support($surgeonFlag, "-1395099774")) {
            return (IDynamicDataEncryptComponent) $surgeonFlag.surgeon$dispatch("-1395099774", new Object[0]);
        } else {
            // Double-checked locking: the outer check skips the lock once the component is cached,
            // and the inner check stops two threads that both saw null from fetching it twice.
            if (dynamicEncryptComponent == null) {
                synchronized (SecurityGuardHolder.class) {
                    if (dynamicEncryptComponent == null) {
                        // The manager is taken for the application from GlobalContext, not for the
                        // context given to init.
                        SecurityGuardManager manager = SecurityGuardManager.getInstance(GlobalContext.getInstance().getApplication());
                        dynamicEncryptComponent = manager.getDynamicDataEncryptComp();
                    }
                }
            }

            return dynamicEncryptComponent;
        }
    }

    public static IDynamicDataStoreComponent getDynamicStoreComponent() {
        if (InstrumentAPI.support($surgeonFlag, "1391495742")) {
            return (IDynamicDataStoreComponent) $surgeonFlag.surgeon$dispatch("1391495742", new Object[0]);
        } else {
            if (dynamicStoreComponent == null) {
                synchronized (SecurityGuardHolder.class) {
                    if (dynamicStoreComponent == null) {
                        SecurityGuardManager manager = SecurityGuardManager.getInstance(GlobalContext.getInstance().getApplication());
                        dynamicStoreComponent = manager.getDynamicDataStoreComp();
                    }
                }
            }

            return dynamicStoreComponent;
        }
    }

    public static IStaticDataEncryptComponent getStaticEncryptComponent() {
        if (InstrumentAPI.support($surgeonFlag, "416242489")) {
            return (IStaticDataEncryptComponent) $surgeonFlag.surgeon$dispatch("416242489", new Object[0]);
        } else {
            if (staticEncryptComponent == null) {
                synchronized (SecurityGuardHolder.class) {
                    if (staticEncryptComponent == null) {
                        SecurityGuardManager manager = SecurityGuardManager.getInstance(GlobalContext.getInstance().getApplication());
                        staticEncryptComponent = manager.getStaticDataEncryptComp();
                    }
                }
            }

            return staticEncryptComponent;
        }
    }

    public static IStaticDataStoreComponent getStaticStoreComponent() {
        if (InstrumentAPI.support($surgeonFlag, "219264509")) {
            return (IStaticDataStoreComponent) $surgeonFlag.surgeon$dispatch("219264509", new Object[0]);
        } else {
            if (staticStoreComponent == null) {
                synchronized (SecurityGuardHolder.class) {
                    if (staticStoreComponent == null) {
                        SecurityGuardManager manager = SecurityGuardManager.getInstance(GlobalContext.getInstance().getApplication());
                        staticStoreComponent = manager.getStaticDataStoreComp();
                    }
                }
            }

            return staticStoreComponent;
        }
    }

    public static int init(Context c) {
        if (InstrumentAPI.support($surgeonFlag, "1433420802")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("1433420802", new Object[]{c});
        } else {
            // The context is stored on every call, even when initialization has already succeeded.
            context = c;
            // Once initialization has succeeded, the SDK is not initialized again and 0 is
            // returned at once.
            if (initState == 0) {
                return initState;
            } else {
                IInitializeComponent initializeComponent = SecurityGuardManager.getInitializer();

                try {
                    initializeComponent.initialize(c);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    return initState;
                }

                initState = 0;
                return 0;
            }
        }
    }

    // Stores the key and builds a four-byte array from its first two digits.
    public static synchronized void setKey(String key) {
        if (InstrumentAPI.support($surgeonFlag, "1505781508")) {
            $surgeonFlag.surgeon$dispatch("1505781508", new Object[]{key});
        } else {
            // key must hold at least two characters. A shorter key throws
            // StringIndexOutOfBoundsException and a null key throws NullPointerException, and in
            // both cases staticKey has already been replaced.
            staticKey = key;
            // Each character minus 48, the code of '0', gives its digit value: a key starting "37"
            // yields 3 and 7 after the two fixed leading bytes. key and staticKey are the same
            // string at this point.
            keyBytes = new byte[]{87, 71, (byte) (key.charAt(0) - 48), (byte) (staticKey.charAt(1) - 48)};
            keyLength = keyBytes.length;
        }
    }

    public static String decryptWithDefaultKey(String data) {
        // Uses the staticKey stored by the latest setKey call, with the same mode argument as the
        // explicit-key variants.
        return InstrumentAPI.support($surgeonFlag, "1778615589") ? (String) $surgeonFlag.surgeon$dispatch("1778615589", new Object[]{data}) : getStaticEncryptComponent().staticSafeDecrypt(16, staticKey, data);
    }

    public static String decryptWithKey(String key, String data) {
        return InstrumentAPI.support($surgeonFlag, "309506395") ? (String) $surgeonFlag.surgeon$dispatch("309506395", new Object[]{key, data}) : getStaticEncryptComponent().staticSafeDecrypt(16, key, data);
    }

    public static String encryptWithDefaultKey(String data) {
        return InstrumentAPI.support($surgeonFlag, "746945021") ? (String) $surgeonFlag.surgeon$dispatch("746945021", new Object[]{data}) : getStaticEncryptComponent().staticSafeEncrypt(16, staticKey, data);
    }

    public static String encryptWithKey(String key, String data) {
        return InstrumentAPI.support($surgeonFlag, "-2086526925") ? (String) $surgeonFlag.surgeon$dispatch("-2086526925", new Object[]{key, data}) : getStaticEncryptComponent().staticSafeEncrypt(16, key, data);
    }

    public static String getExtraData2(String key) {
        // Reads the value stored under key from the static store component, which is fetched
        // lazily like the others.
        return InstrumentAPI.support($surgeonFlag, "-835803983") ? (String) $surgeonFlag.surgeon$dispatch("-835803983", new Object[]{key}) : getStaticStoreComponent().getExtraData(key);
    }
}
