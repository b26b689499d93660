package cn.gardero.im.common.network;

import android.content.Context;

import cn.gardero.netadapter.host.NGEnv;

import f1.a_2;

import java.util.EnumMap;
import java.util.Map;

/**
 * The IM core's servers (app, dispatcher, IM biz, log, IM PaaS), each with its address per
 * environment: set from the remote host config or the SDK config's custom hosts, read for the
 * environment the network component runs in.
 */
public enum IMHost implements a_2 {
    APP_SERVICE,
    DISPATCHER_SERVICE,
    IM_BIZ_SERVICE,
    LOG_SERVICE,
    IM_PASS;

    private final Map<NGEnv, String> hosts = new EnumMap<>(NGEnv.class);
    private NGEnv env = NGEnv.ONLINE;

    /** The network component hands each server the application; the addresses here need nothing from it. */
    public void init(Context context) {
    }

    public void setEnv(NGEnv env) {
        this.env = env;
    }

    @Override
    public synchronized void put(NGEnv env, String host) {
        hosts.put(env, host);
    }

    public synchronized String getHost(NGEnv env) {
        return hosts.get(env);
    }

    /** The address in the environment set last. */
    public String getHost() {
        return getHost(env);
    }
}
