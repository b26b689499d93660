/*
 * Wraps a security guard library behind one app component. initialize sets up SecurityGuardHolder
 * with the application context and an optional static key, marks the component initialized, and
 * may start fetching a UMID token. The static encrypt and decrypt methods and GetExtraData return
 * null until that flag is set, then delegate to SecurityGuardHolder. App keys are read from the
 * static data store, using an environment index taken from the app options. A UMID token is cached
 * in mUmid by any of three fetch paths, and later requests return the cached value without calling
 * the UMID component.
 */
package com.r2.diablo.base.security;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.monitor.DiablobaseMonitor;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.Objects;

import AppLog.Logger3;

import stat.DialogBuilder;

import app.security.SecurityGuardHolder;

public class DiablobaseSecurity {

    private static final String TAG = "DiablobaseSecurity";
    /**
     * Set only after SecurityGuardHolder.init returns without throwing, and never reset in this
     * class. While it is false, the encrypt, decrypt and extra-data methods return null.
     */
    private Boolean mInitialized = false;
    /**
     * Cached UMID token shared by every token getter. A null or empty value means nothing is
     * cached, so each getter falls through to the UMID component.
     */
    private String mUmid;

    /**
     * 获取静态数据加密组件
     */
    public IStaticDataEncryptComponent getStaticDataEncryptComponent() {
        return SecurityGuardHolder.getStaticEncryptComponent();
    }

    /**
     * 静态数据存储组件
     */
    public IStaticDataStoreComponent getStaticDataStoreComponent() {
        return SecurityGuardHolder.getStaticStoreComponent();
    }

    /**
     * 获取动态数据加密组件
     */
    public IDynamicDataEncryptComponent getDynamicDataEncryptComponent() {
        return SecurityGuardHolder.getDynamicEncryptComponent();
    }

    /**
     * 获取动态数据存储组件
     */
    public IDynamicDataStoreComponent getDynamicDataStoreComponent() {
        return SecurityGuardHolder.getDynamicStoreComponent();
    }

    public void initialize(DiablobaseSecuritySettings securitySettings) {
        // Start time for the SecurityInit performance record, which is reported on both success
        // and failure.
        long uptime = System.currentTimeMillis();
        try {
            SecurityGuardHolder.init(DiablobaseApp.getInstance().getApplicationContext());

            // A failing setKey is recorded and swallowed here, so a bad static key still leaves
            // the component initialized. Only an exception from init itself skips the flag and
            // reaches the outer catch.
            if (!TextUtils.isEmpty(securitySettings.getStaticKey())) {
                try {
                    SecurityGuardHolder.setKey(securitySettings.getStaticKey());
                } catch (Exception e) {
                    DialogBuilder.recordMessage("security", e.getMessage());
                }
            }
            mInitialized = true;
            // UMID fetching starts only when the settings ask for it, and its listener, which may
            // be null, gets the outcome later.
            if (securitySettings.umid) {
                initUmidToken(securitySettings.umidInitListenerExt);
            }

            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                        "SecurityInit",
                        true,
                        uptime,
                        System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Failure path: the same timing record is sent with success false, and the error
            // monitor gets code "-1" with the exception message.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                        "SecurityInit",
                        false,
                        uptime,
                        System.currentTimeMillis());
            }

            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentInitError(
                        "SecurityInit",
                        "-1",
                        e.getLocalizedMessage());
            }
        }
    }

    /**
     * 安全加密
     *
     * @param stringToEncrypt
     */
    public String staticSafeEncrypt(String stringToEncrypt) {
        if (!TextUtils.isEmpty(stringToEncrypt)) {
            // Both parts of the condition test the same flag. An empty input or an uninitialized
            // component gives null rather than an exception.
            if (mInitialized && Boolean.TRUE.equals(mInitialized)) {
                return SecurityGuardHolder.encryptWithDefaultKey(stringToEncrypt);
            }
        }
        return null;
    }

    /**
     * 安全解密
     *
     * @param encryptedString
     */
    public String staticSafeDecrypt(String encryptedString) {
        if (!TextUtils.isEmpty(encryptedString)) {
            // Example: before initialize, staticSafeDecrypt("abc") returns null without touching
            // SecurityGuardHolder.
            if (!Boolean.TRUE.equals(mInitialized)) {
                return null;
            }
            return SecurityGuardHolder.decryptWithDefaultKey(encryptedString);
        }
        return null;
    }

    public String staticSafeEncrypt(String origin, String securityKey) {
        // Only the key is checked for emptiness, and origin goes to SecurityGuardHolder as given,
        // including null or empty.
        if (!TextUtils.isEmpty(securityKey)) {
            if (mInitialized && Boolean.TRUE.equals(mInitialized)) {
                return SecurityGuardHolder.encryptWithKey(origin, securityKey);
            }
        }
        return null;
    }

    public String staticSafeDecrypt(String origin, String securityKey) {
        if (!TextUtils.isEmpty(securityKey)) {
            if (!Boolean.TRUE.equals(mInitialized)) {
                return null;
            }
            return SecurityGuardHolder.decryptWithKey(origin, securityKey);
        }
        return null;
    }

    public String GetExtraData(String key) {
        // Null is returned for an empty key or before initialization; otherwise the value comes
        // from SecurityGuardHolder.getExtraData2.
        if (TextUtils.isEmpty(key) || !Boolean.TRUE.equals(mInitialized)) {
            return null;
        }
        if (mInitialized && Boolean.TRUE.equals(mInitialized)) {
            return SecurityGuardHolder.getExtraData2(key);
        }
        return null;
    }

    @NonNull
    public static DiablobaseSecurity getInstance() {
        DiablobaseSecurity security = DiablobaseApp.getInstance().get(DiablobaseSecurity.class);
        // If no component is registered on the app, this throws NullPointerException with this
        // message instead of returning null.
        Objects.requireNonNull(security, "DiablobaseSecurity component is not present.");
        return security;
    }

    /**
     * 通过环境获取appKey
     *
     * @param env 环境值
     * @return appKey | ""
     */
    public String getAppKeyByEnv(int env) {
        String appKey;
        // Any exception from the manager or store is swallowed. A null or empty key from
        // getAppKeyByIndex also falls through, so callers get "" rather than null on every
        // failure.
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplication());
            if (securityGuardManager != null) {
                IStaticDataStoreComponent comp = securityGuardManager.getStaticDataStoreComp();
                appKey = comp.getAppKeyByIndex(env, "");
                if (!TextUtils.isEmpty(appKey)) {
                    return appKey;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 根据当前环境获取appKey <br>
     *
     * @return appKey | ""
     */
    public String getAppKey() {
        // The environment value from the app options is used directly as the store index.
        int env = DiablobaseApp.getInstance().getOptions().getMTopEnv();
        return getAppKeyByEnv(env);
    }

    /**
     * 获取 umid
     */
    public void getUmidToken(@NonNull IGetUmidCallback umidCallback) {
        // A cached token is delivered synchronously on the caller's thread. Otherwise the result
        // arrives later through the UMID component's listener.
        if (!TextUtils.isEmpty(mUmid)) {
            umidCallback.umidCallback(mUmid);
        } else {
            try {
                // Only option values 1 and 2 pass through; any other value, for example 5, maps to
                // 0.
                int env = 0;
                if (DiablobaseApp.getInstance().getOptions().getMTopEnv() == 2) {
                    env = 2;
                } else if (DiablobaseApp.getInstance().getOptions().getMTopEnv() == 1) {
                    env = 1;
                }
                long startTime = System.currentTimeMillis();
                IUMIDComponent component = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplication()).getUMIDComp();
                if (component != null) {
                    // The token is cached only on result 200. For any other code the callback
                    // receives null. The elapsed time is recorded in both cases.
                    component.initUMID(env, (s, i) -> {
                        if (i == 200) {
                            mUmid = s;
                            umidCallback.umidCallback(s);
                        } else {
                            umidCallback.umidCallback(null);
                        }
                        DialogBuilder.recordTime("", System.currentTimeMillis() - startTime);
                    });
                } else {
                    // With no UMID component, the callback gets null immediately and no time is
                    // recorded.
                    umidCallback.umidCallback(null);
                }
            } catch (Throwable e) {
                // Throwable is caught, so even errors end in a null callback instead of
                // propagating to the caller.
                DialogBuilder.recordError("", e);
                umidCallback.umidCallback(null);
            }
        }
    }

    /**
     * 获取缓存在内存中的umid
     */
    @Deprecated
    public String getUmidToken() {
        // Reads only the cache and never starts a fetch, returning "" when no token is cached.
        if (!TextUtils.isEmpty(mUmid)) {
            return mUmid;
        }
        Logger3.log(TAG, "没有缓存" + mUmid);
        return "";
    }

    /**
     * 同步获取，是一个耗时操作，不建议在主线程调用
     */
    @Deprecated
    public synchronized String getUmidTokenSync() {
        // The lock covers only this method; the listener paths write mUmid without it.
        if (!TextUtils.isEmpty(mUmid)) {
            return mUmid;
        }
        try {
            long startTime = System.currentTimeMillis();
            IUMIDComponent component = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplication()).getUMIDComp();
            // Always uses environment 0, whatever the app options say, unlike the asynchronous
            // paths.
            component.initUMIDSync(0);
            DialogBuilder.recordTime("", System.currentTimeMillis() - startTime);
            String s = component.getSecurityToken(0);
            // 长度为 24 的 token 不缓存
            if (!TextUtils.isEmpty(s) && s.length() != 24) {
                mUmid = s;
            }
            // The fetched token is returned even when it is not cached, so a length-24 token
            // reaches the caller and the next call fetches again.
            return s;
        } catch (Throwable e) {
            // A null component or any other failure lands here; it is recorded and yields "".
            DialogBuilder.recordError("", e);
            return "";
        }
    }

    private void initUmidToken(SecurityUMIDInitListenerExt securityUMIDInitListenerExt) {
        // With a cached token, the listener gets it with code 200 at once and no fetch is made.
        if (!TextUtils.isEmpty(mUmid)) {
            if (securityUMIDInitListenerExt != null) {
                securityUMIDInitListenerExt.onUMIDInitFinishedEx(mUmid, 200);
            }
            return;
        }
        try {
            IUMIDComponent component = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplication()).getUMIDComp();
            // Same mapping as getUmidToken: option values 2 and 1 keep their value, and anything
            // else becomes 0.
            int env = 1;
            if (DiablobaseApp.getInstance().getOptions().getMTopEnv() == 2) {
                env = 2;
            } else if (DiablobaseApp.getInstance().getOptions().getMTopEnv() != 1) {
                env = 0;
            }
            component.initUMID(env, new IUMIDInitListenerEx() {
                @Override
                public void onUMIDInitFinishedEx(String token, int resultCode) {
                    if (resultCode == 200) {
                        Logger3.log(TAG, "umid获取成功 token= " + token);
                        mUmid = token;
                    } else {
                        Logger3.log(TAG, "umid获取失败 resultCode= " + resultCode);
                    }
                    // The settings listener sees every result code, success or not, while mUmid
                    // changes only on 200.
                    if (securityUMIDInitListenerExt != null) {
                        securityUMIDInitListenerExt.onUMIDInitFinishedEx(token, resultCode);
                    }
                }
            });
        } catch (Exception e) {
            // If an exception occurs before initUMID takes the listener, the settings listener is
            // never notified.
            Logger3.logError(e);
        }
    }

    /**
     * Receives the UMID token, or null when none could be obtained.
     */
    public interface IGetUmidCallback {
        void umidCallback(@Nullable String umid);
    }

}
