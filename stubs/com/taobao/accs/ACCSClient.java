// Stand-in for the ACCS push channel SDK (com.taobao.accs): keeps the environment and the
// channels initialised per tag; no connection is made to a push server.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.client.GlobalClientInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ACCSClient {
    private static final Map<String, AccsClientConfig> CONFIGS = new LinkedHashMap<>();
    private static int environment;

    public static synchronized void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static synchronized int getEnvironment() {
        return environment;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("params error");
        }
        GlobalClientInfo.getInstance(context);
        CONFIGS.put(config.getTag(), config);
    }

    public static synchronized AccsClientConfig getConfig(String tag) {
        return CONFIGS.get(tag);
    }
}
