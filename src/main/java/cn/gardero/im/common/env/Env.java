/*
 * Holds one process-wide instance that answers every EnvParamsProvider call by passing it to the
 * provider set in init. init must run before any getter, because until then provider is null and
 * each getter throws NullPointerException.
 */
package cn.gardero.im.common.env;

import android.content.Context;

import cn.gardero.netadapter.host.NGEnv;

/**
 * The IM SDK's environment, answered by the EnvParamsProvider that the host hands to init.
 */
public final class Env implements EnvParamsProvider {
    private static final Env INSTANCE = new Env();
    private EnvParamsProvider provider;

    private Env() {
    }

    public static Env getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the provider on the shared instance, so a later call swaps it for every caller at
     * once.
     */
    public static void init(EnvParamsProvider provider) {
        INSTANCE.provider = provider;
    }

    @Override
    public Context getApplication() {
        return provider.getApplication();
    }

    @Override
    public boolean isMainProcess() {
        return provider.isMainProcess();
    }

    @Override
    public boolean isDebug() {
        return provider.isDebug();
    }

    @Override
    public String getAppId() {
        return provider.getAppId();
    }

    @Override
    public String getUtdid() {
        return provider.getUtdid();
    }

    @Override
    public NGEnv getNetEnv() {
        return provider.getNetEnv();
    }
}
