/*
 * Holds the settings that callers read back through getters: app context, business and game ids,
 * MTOP app key, environment mode and debug flag. The nested Builder creates one Configuration in
 * its constructor, and each setter writes straight into it, so build() hands back that same object
 * rather than a copy.
 */
package cn.selberix.ieu.rnrp.config;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.selberix.ieu.rnrp.OnRNRPStateChangeListener;

import mtopsdk.mtop.domain.EnvModeEnum;

public class Configuration {
    private String clientId = "";
    private String gameId = "";
    private String deviceId = "";
    private String utdid = "";
    private Context appContext;
    private OnRNRPStateChangeListener onRPStateChangeListener;
    private String mTopAppKey = "";
    /**
     * Starts at 1 and no Builder method changes it, so getCroStrategy() returns 1.
     */
    private int mCroStrategy = 1;
    /**
     * Defaults to the TEST value of mtopsdk's EnvModeEnum unless envMode() supplies another int.
     */
    private int envMode = EnvModeEnum.TEST.getEnvMode();

    private boolean mDebug = false;

    public Context getAppContext() {
        return appContext;
    }

    public String getBizId() {
        return mBizId;
    }

    public int getCroStrategy() {
        return mCroStrategy;
    }

    public boolean getDebuggable() {
        return mDebug;
    }

    public int getEnvMode() {
        return envMode;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Has no initializer, so getBizId() returns null until Builder.BizId() is called, unlike the
     * string fields that default to "".
     */
    private String mBizId;

    public String getMTopAppKey() {
        return mTopAppKey;
    }

    public static final class Builder {

        private Configuration configuration;


        /**
         * The context given here is stored at once; a later appContext() call replaces it.
         */
        public Builder(@NonNull Context applicationContext) {
            configuration = new Configuration();
            configuration.appContext = applicationContext;
        }

        public Builder BizId(String bizId) {
            configuration.mBizId = bizId;
            return this;
        }

        public Builder MTopKey(String tAppKey) {
            configuration.mTopAppKey = tAppKey;
            return this;
        }

        @NonNull
        public Builder appContext(Context appContext) {
            configuration.appContext = appContext;
            return this;
        }

        /**
         * Returns the instance the Builder keeps mutating, so setter calls made after build()
         * still change the returned Configuration.
         */
        public Configuration build() {
            return configuration;
        }

        /**
         * Only turns debugging on; the Builder has no call that sets it back to false.
         */
        public Builder debug() {
            configuration.mDebug = true;
            return this;
        }

        public Builder deviceId(String deviceId) {
            configuration.deviceId = deviceId;
            return this;
        }

        public Builder envMode(int envMode) {
            configuration.envMode = envMode;
            return this;
        }

        public Builder gameId(String gameId) {
            configuration.gameId = gameId;
            return this;
        }

        /**
         * 设置event监听器
         */
        @NonNull
        public Builder setRPStateChangeListener(OnRNRPStateChangeListener onRPStateChangeListener) {
            configuration.onRPStateChangeListener = onRPStateChangeListener;
            return this;
        }

        @NonNull
        public Builder utdid(@NonNull String utdid) {
            configuration.utdid = utdid;
            return this;
        }
    }


}
