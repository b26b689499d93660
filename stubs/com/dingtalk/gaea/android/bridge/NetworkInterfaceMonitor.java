// Stand-in for the DingTalk Gaea/Bifrost native bridge SDK, which no registry serves: only the members the app calls.
package com.dingtalk.gaea.android.bridge;

/** Watches the device's network interfaces for the native engine. */
public interface NetworkInterfaceMonitor {
    void start();

    void stop();
}
