/*
 * Holds one process-wide instance that stores the host Context, an app key and an encrypt key,
 * along with the component that DataObservable returns when the instance is built. Callers run
 * init with a non-null Context and then read the stored values through the getters. The Context
 * and key getters return null until init has succeeded.
 */
package cn.brivovia.aegissdk;

import android.content.Context;

import cn.brivovia.aegissdk.securitydata.inter.ISecurityDataComponent;

import security.DataObservable;

public class AegisClientSDKManager {

    private static final String TAG = "AegisClientSDKManager";
    private Context mHostCtx = null;
    private String mWsgAppKey = null;
    private String mEncryptKey = null;
    private ISecurityDataComponent mSecDataComp = null;
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * the constructor runs once per class loader.
     */
    private static AegisClientSDKManager singleton = new AegisClientSDKManager();

    private AegisClientSDKManager() {
        mSecDataComp = DataObservable.getSecurityDataComponent();
    }

    public static AegisClientSDKManager getInstance() {
        return singleton;
    }

    public Context getHostContext() {
        return mHostCtx;
    }

    public ISecurityDataComponent getSecurityDataComponent() {
        return mSecDataComp;
    }

    public String getmEncryptKey() {
        return mEncryptKey;
    }

    public String getmWsgAppKey() {
        return mWsgAppKey;
    }

    /**
     * Init SDK
     *
     * @param ctx        Context
     * @param strAppKey  wsg AppKey
     * @param encryptKey encrypt key
     * @param strAppName unused
     *
     * @return false if ctx is null
     */
    public boolean init(Context ctx, String strAppKey, String encryptKey, String strAppName) {
        // A null Context rejects the call before any field is written, so values from an earlier
        // successful init stay in place; strAppName is never stored in any case.
        if (null == ctx) {
            return false;
        }
        mHostCtx = ctx;
        mWsgAppKey = strAppKey;
        mEncryptKey = encryptKey;
        return true;
    }

}
