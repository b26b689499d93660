/*
 * Loads the two native libraries when the class is first used and connects the Android-side
 * providers to the native layer. Initialize sets up Bifrost, stores the application context,
 * registers a SystemInfoImpl and a NetworkInterfaceMonitorImpl with their native managers, and
 * then starts the monitor.
 */
package com.dingtalk.gaea.android;

import android.content.Context;
import android.util.Log;

import com.dingtalk.bifrost.Bifrost;
import com.dingtalk.gaea.android.bridge.NetworkInterfaceMonitorManager;
import com.dingtalk.gaea.android.bridge.SystemInfoManager;
import com.dingtalk.gaea.android.bridge.base.AndroidUtils;
import com.dingtalk.gaea.android.bridgeimpl.NetworkInterfaceMonitorImpl;
import com.dingtalk.gaea.android.bridgeimpl.SystemInfoImpl;

public class Gaea {

    private static final String TAG = "GaeaBridge";

    static {
        // Load gaea library
        try {
            // A load failure is only logged, so the class still loads; later native calls such as
            // sharedManager would then fail when they are called.
            System.loadLibrary("gaea");
        } catch (Exception e) {
            Log.e("gaea.bridge", "load gaea library failure .");
        } catch (Throwable e) {
            Log.e("gaea.bridge","load gaea library failure .");
        }

        // Load gaea-bridge library
        try {
            // This library is handled the same way as the first, and its failure does not undo the
            // load of "gaea".
            System.loadLibrary("gaea_bridge");
        } catch (Exception e) {
            Log.e("gaea.bridge", "load gaea bridge library failure .");
        } catch (Throwable e) {
            Log.e("gaea.bridge", "load gaea bridge library failure .");
        }
    }

    /**
     * 初始化 gaea，同时设置gaea的回调，目前为SystemInfo和NetworkMonitor
     * @param context Application's Context, context传进来后，会初始化Bifrost，可以不需要手动调用Bifrost的初始化了
     */
    public static void Initialize(Context context) {
        try {
            // A Bifrost failure is logged and does not stop the rest of initialisation.
            Bifrost.init(context);
        } catch (Throwable e) {
            Log.e("GaeaBridge", "Bifrost init failed", e);
        }

        // 初始化 gaea 上下文
        try {
            // This must run before start() below, because start() reads the context through
            // AndroidUtils.getContext() and does nothing when that is null.
            AndroidUtils.setContext(context);
            // set system info
            SystemInfoImpl systemInfo = new SystemInfoImpl();
            SystemInfoManager.sharedManager().setSystemInfoProvider(systemInfo);
            // set network interface monitor
            NetworkInterfaceMonitorImpl networkInterfaceMonitor = new NetworkInterfaceMonitorImpl();
            NetworkInterfaceMonitorManager.sharedManager().setNetworkInterfaceMonitorProvider(networkInterfaceMonitor);
            // The monitor is started only after its provider is registered with the native
            // manager.
            networkInterfaceMonitor.start();
        } catch (Exception e) {
            Log.e("GaeaBridge", "Initialize failed", e);
        }
    }
}
