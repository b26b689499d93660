/*
 * Holds the settings used to start crash reporting: app key, user and device ids, build and
 * version strings, and two optional crash listeners. Instances are made only through Builder,
 * whose no-arg constructor pre-fills the app key, utdid and version values from
 * DiablobaseLocalStorage, while the copy constructor starts from an existing settings object.
 * Setters on the built object change it in place afterwards. The channel id is read from
 * DiablobaseApp options at call time rather than from stored state.
 */
package com.r2.diablo.base.crashlytics;

import androidx.annotation.NonNull;

import com.alibaba.motu.crashreporter.ICrashReportSendListener;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Preconditions;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

public final class DiablobaseCrashlyticsSettings {


    private String appKey;
    /**
     * Printed by toString; Builder has no channel field, so this stays null until setChannelId is
     * called.
     */
    private String channelId;
    private String uuid;
    private String utdid;
    private String buildId;
    private String versionName;
    private String versionCode;
    /**
     * The listener fields are filled only through the Builder setters or the copy constructor; the
     * no-arg Builder leaves them null.
     */
    private IUTCrashCaughtListener crashCaughtListener;
    private ICrashReportSendListener crashReportSendListener;

    /**
     * Copies every builder field; channelId is not among them because Builder does not carry one.
     */
    private DiablobaseCrashlyticsSettings(Builder builder) {
        appKey = builder.appKey;
        uuid = builder.uuid;
        utdid = builder.utdid;
        buildId = builder.buildId;
        versionCode = builder.versionCode;
        versionName = builder.versionName;
        crashCaughtListener = builder.crashCaughtListener;
        crashReportSendListener = builder.crashReportSendListener;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    public String getBuildId() {
        return buildId;
    }

    /**
     * Reads the channel from the app-wide DiablobaseApp options on each call, so a value passed to
     * setChannelId is not what this returns.
     */
    public String getChannelId() {
        return DiablobaseApp.getInstance().getOptions().getChannelId();
    }

    public IUTCrashCaughtListener getCrashCaughtListener() {
        return crashCaughtListener;
    }

    public ICrashReportSendListener getCrashReportSendListener() {
        return crashReportSendListener;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Unlike Builder.setAppKey, this setter performs no null check.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the channelId field, which can differ from getChannelId; the two listeners are left
        // out of the text.
        return "DiablobaseCrashlyticsSettings{" +
                "appKey=" + appKey +
                ", uuid=" + uuid +
                ", utdid=" + utdid +
                ", channelId=" + channelId +
                ", buildId=" + buildId +
                ", versionName=" + versionName +
                ", versionCode=" + versionCode +
                "}";
    }

    /**
     * Mutable builder; each setter returns this so calls can be chained before build.
     */
    public static final class Builder {

        String appKey;
        String uuid;
        String utdid;
        String buildId;
        String versionName;
        String versionCode;
        IUTCrashCaughtListener crashCaughtListener;
        ICrashReportSendListener crashReportSendListener;


        /**
         * Pre-fills from local storage under the keys app_key, utdid, app_version_code and
         * app_version; uuid, buildId and both listeners start as null.
         */
        public Builder() {
            DiablobaseLocalStorage localStorage = DiablobaseLocalStorage.getInstance();
            appKey = localStorage.getString("app_key");
            utdid = localStorage.getString("utdid");
            versionCode = localStorage.getString("app_version_code");
            versionName = localStorage.getString("app_version");
        }

        /**
         * Starts from an existing settings object, copying all eight builder fields, and fails
         * fast through Preconditions when settings is null.
         */
        public Builder(@NonNull DiablobaseCrashlyticsSettings settings) {
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            appKey = settings.appKey;
            uuid = settings.uuid;
            buildId = settings.buildId;
            versionName = settings.versionName;
            versionCode = settings.versionCode;
            utdid = settings.utdid;
            crashCaughtListener = settings.crashCaughtListener;
            crashReportSendListener = settings.crashReportSendListener;
        }

        @NonNull
        public DiablobaseCrashlyticsSettings build() {
            return new DiablobaseCrashlyticsSettings(this);
        }

        @NonNull
        public String getAppKey() {
            return appKey;
        }

        public String getBuildId() {
            return buildId;
        }

        public IUTCrashCaughtListener getCrashCaughtListener() {
            return crashCaughtListener;
        }

        public ICrashReportSendListener getCrashReportSendListener() {
            return crashReportSendListener;
        }

        public String getUtdid() {
            return utdid;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        @NonNull
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = Preconditions.checkNotNull(appKey, "Provided host must not be null.");
            return this;
        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setCrashCaughtListener(IUTCrashCaughtListener crashCaughtListener) {
            this.crashCaughtListener = crashCaughtListener;
            return this;
        }

        public Builder setCrashReportSendListener(ICrashReportSendListener crashReportSendListener) {
            this.crashReportSendListener = crashReportSendListener;
            return this;
        }

        public Builder setUtdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
