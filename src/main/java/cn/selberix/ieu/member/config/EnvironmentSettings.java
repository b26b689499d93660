/*
 * Process-wide holder created lazily by getInstance, keeping the Application given to init, the
 * current login phone info, an error flag and the currentInvoker label, which starts as "native".
 * The getters return null for the application and the phone info until init or setLoginPhoneInfo
 * has run.
 */
package cn.selberix.ieu.member.config;

import android.app.Application;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public final class EnvironmentSettings {
    private static volatile EnvironmentSettings sInstance;

    public String currentInvoker = "native";

    public static EnvironmentSettings getInstance() {
        if (sInstance == null) {
            synchronized (EnvironmentSettings.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances; volatile on sInstance lets threads that
                // skip the lock see a fully built object.
                if (sInstance == null) {
                    sInstance = new EnvironmentSettings();
                }
            }
        }
        return sInstance;
    }

    private EnvironmentSettings() {

    }


    private Application mApplication;

    public Application getApplication() {
        return mApplication;
    }

    private LoginPhoneInfo mLoinPhoneInfo = null;

    public LoginPhoneInfo getLoginPhoneInfo() {
        return mLoinPhoneInfo;
    }

    public void init(Application application) {
        mApplication = application;
    }

    private boolean hasError = false;

    public boolean isError() {
        return hasError;
    }

    public void setError(boolean error) {
        hasError = error;
    }

    public void setLoginPhoneInfo(LoginPhoneInfo loinPhoneInfo) {
        this.mLoinPhoneInfo = loinPhoneInfo;
    }
}
