/*
 * Handles WifiInfo and WifiManager getters. Each public method takes the object the call was aimed
 * at and passes it, with the getter's name as a string, to one of five PrivacyApiProxy fields,
 * each built with the INTERNET permission. Getters with the same return type share a proxy: the
 * three String getters use mMacInfoProxy and the three int getters use mIpInfoProxy. Every method
 * first gives the $surgeonFlag hot-patch a chance to answer.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.Keep;

import org.joor.Reflect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.util.List;

@Keep
public final class WifiInfoDelegate {
    // Hot-patch hook; when set and supported, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;
    private final PrivacyApiProxy<String> mMacInfoProxy = new PrivacyApiProxy<String>(Manifest.permission.INTERNET) {
    }; // BSSID | MacAddress | SSID
    private final PrivacyApiProxy<Integer> mIpInfoProxy = new PrivacyApiProxy<Integer>(Manifest.permission.INTERNET) {
    }; // IpAddress | NetworkId | Rssi
    private final PrivacyApiProxy<DhcpInfo> mDhcpInfoProxy = new PrivacyApiProxy<DhcpInfo>(Manifest.permission.INTERNET) {
    }; // getDhcpInfo
    /**
     * This is the only proxy given a ValueGetter. Its getDefault receives the ApiCall and supplies
     * a WifiInfo built locally rather than one taken from the WifiManager.
     */
    private final PrivacyApiProxy<WifiInfo> mWifiInfoProxy = new PrivacyApiProxy<WifiInfo>(new ValueGetter<WifiInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public WifiInfo getDefault(ApiCall apiCall) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "515245201")) {
                return (WifiInfo) surgeon.surgeon$dispatch("515245201", new Object[]{this, apiCall});
            }
            // A new WifiInfo is created through Reflect, not with new, and each call gets
            // a fresh instance.
            return (WifiInfo) Reflect.onClass(WifiInfo.class).create().get();
        }
    }, Manifest.permission.INTERNET) {
    }; // getConnectionInfo
    private final PrivacyApiProxy<List<WifiConfiguration>> mWifiConfigurationProxy = new PrivacyApiProxy<List<WifiConfiguration>>(Manifest.permission.INTERNET) {
    }; // getConfiguredNetworks

    /**
     * The proxy yields a boxed Integer that may be null. The primitive return turns null into 0,
     * so a caller cannot tell a null result from a real address of 0.
     */
    public int getIpAddress(WifiInfo wifiInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "824080202")) {
            return (Integer) surgeon.surgeon$dispatch("824080202", new Object[]{this, wifiInfo});
        }
        // The proxy learns which getter is involved only from this string, so it must match the
        // WifiInfo method name exactly.
        Integer r = mIpInfoProxy.proxy(wifiInfo, "getIpAddress");
        return r != null ? r.intValue() : 0;
    }

    public int getNetworkId(WifiInfo wifiInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1200050534")) {
            return (Integer) surgeon.surgeon$dispatch("1200050534", new Object[]{this, wifiInfo});
        }
        Integer r = mIpInfoProxy.proxy(wifiInfo, "getNetworkId");
        return r != null ? r.intValue() : 0;
    }

    /**
     * Shares mIpInfoProxy with getIpAddress and getNetworkId, so the permission given to that
     * proxy governs all three. A null result also becomes 0 here.
     */
    public int getRssi(WifiInfo wifiInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-679407646")) {
            return (Integer) surgeon.surgeon$dispatch("-679407646", new Object[]{this, wifiInfo});
        }
        Integer r = mIpInfoProxy.proxy(wifiInfo, "getRssi");
        return r != null ? r.intValue() : 0;
    }

    /**
     * Unlike the int getters, String results are returned as-is, so null can reach the caller.
     */
    public String getBSSID(WifiInfo wifiInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "869673369")) {
            return (String) surgeon.surgeon$dispatch("869673369", new Object[]{this, wifiInfo});
        }
        return mMacInfoProxy.proxy(wifiInfo, "getBSSID");
    }

    /**
     * The suppression covers the hot-patch path, where dispatch returns Object and the cast to the
     * generic List type cannot be checked at runtime.
     */
    @SuppressWarnings("unchecked")
    public List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1684370931")) {
            return (List<WifiConfiguration>) surgeon.surgeon$dispatch("-1684370931", new Object[]{this, wifiManager});
        }
        return mWifiConfigurationProxy.proxy(wifiManager, "getConfiguredNetworks");
    }

    /**
     * The receiver here is the WifiManager. Reads on the returned WifiInfo go through the
     * WifiInfo-taking methods of this class only if the caller is routed to them as well.
     */
    public WifiInfo getConnectionInfo(WifiManager wifiManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1369572983")) {
            return (WifiInfo) surgeon.surgeon$dispatch("1369572983", new Object[]{this, wifiManager});
        }
        return mWifiInfoProxy.proxy(wifiManager, "getConnectionInfo");
    }

    public DhcpInfo getDhcpInfo(WifiManager wifiManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "103178966")) {
            return (DhcpInfo) surgeon.surgeon$dispatch("103178966", new Object[]{this, wifiManager});
        }
        return mDhcpInfoProxy.proxy(wifiManager, "getDhcpInfo");
    }

    /**
     * MAC address, BSSID and SSID all pass through mMacInfoProxy.
     */
    public String getMacAddress(WifiInfo wifiInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1865684797")) {
            return (String) surgeon.surgeon$dispatch("-1865684797", new Object[]{this, wifiInfo});
        }
        return mMacInfoProxy.proxy(wifiInfo, "getMacAddress");
    }

    public String getSSID(WifiInfo wifiInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "465867021")) {
            return (String) surgeon.surgeon$dispatch("465867021", new Object[]{this, wifiInfo});
        }
        return mMacInfoProxy.proxy(wifiInfo, "getSSID");
    }
}
