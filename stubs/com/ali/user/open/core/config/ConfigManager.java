// Stand-in for the AliMember open SDK settings: app-key index and the mtop sid switch.
package com.ali.user.open.core.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static volatile int sAppKeyIndex;
    private static volatile int sEnvIndex;
    private volatile boolean mRegisterSidToMtopDefault;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void setAppKeyIndex(int appKeyIndex, int envIndex) {
        sAppKeyIndex = appKeyIndex;
        sEnvIndex = envIndex;
    }

    public static int getAppKeyIndex() {
        return sAppKeyIndex;
    }

    public void setRegisterSidToMtopDefault(boolean register) {
        mRegisterSidToMtopDefault = register;
    }

    public boolean isRegisterSidToMtopDefault() {
        return mRegisterSidToMtopDefault;
    }
}
