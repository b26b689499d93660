/*
 * Reads the active network on Global's executor and returns a map holding either the NetworkInfo
 * string or "no-net", plus the isWeakNet flag.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.logger.Logger;
import com.taobao.monitor.terminator.network.NetworkStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class NetworkInfoCollector extends AbsCollectorChain {

    public NetworkInfoCollector() {
        super("NetworkInfoCollector");
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        return networkStatus();
    }

    @Override
    protected Executor threadOn() {
        return Global.instance().executor();
    }

    private Map<String, Object> networkStatus() {
        // Any Throwable here, such as a missing context or service, is logged and turns into null
        // extras, so the chain still moves on to the next node.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) Global.instance().context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            Map<String, Object> networkStatus = new HashMap<>();
            if (networkInfo != null) {
                networkStatus.put("networkInfo", networkInfo.toString());
            } else {
                // A null active network, for example in airplane mode, is recorded as "no-net"
                // rather than being left out.
                networkStatus.put("networkInfo", "no-net");
            }
            networkStatus.put("isWeakNet", NetworkStatus.instance().isWeakNet());
            return networkStatus;
        } catch (Throwable e) {
            Logger.printThrowable(e);
        }
        return null;
    }

}
