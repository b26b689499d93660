/*
 * Supplies host environment values: application context, process and debug flags, app id, utdid
 * and network environment.
 */
package cn.gardero.im.common.env;

import android.content.Context;

import cn.gardero.netadapter.host.NGEnv;

public interface EnvParamsProvider {
    Context getApplication();
    boolean isMainProcess();
    boolean isDebug();
    String getAppId();
    String getUtdid();
    NGEnv getNetEnv();
}
