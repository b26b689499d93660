/*
 * Fills a caller-owned map that links a class name to the delegate object that handles calls aimed
 * at that class. registerDelegates only adds entries, so an existing key with the same name is
 * overwritten and other keys are kept. The $surgeonFlag hook is checked first, and when it takes
 * the call the map is left as it was.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.compat.BuildCompat;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.NetworkInterface;
import java.util.Map;

public class DelegateRegistry {
    // Hot-patch hook; when set and supported, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Keys come from Class.getName(), so nested classes use the binary name: Settings.Secure
     * becomes "android.provider.Settings$Secure", not the dotted source name. Delegates are looked
     * up by these exact strings.
     */
    public static void registerDelegates(Map<String, Object> delegateMap) {
        ISurgeon surgeon = $surgeonFlag;
        // If the hot-patch claims this id, the patch receives the map and none of the default
        // entries below are added.
        if (InstrumentAPI.support(surgeon, "1786527850")) {
            surgeon.surgeon$dispatch("1786527850", new Object[]{delegateMap});
            return;
        }
        delegateMap.put(ActivityManager.class.getName(), new ActivityManagerDelegate());
        delegateMap.put(ClipboardManager.class.getName(), new ClipboardManagerDelegate());
        delegateMap.put(Context.class.getName(), new ContextDelegate());
        delegateMap.put(Environment.class.getName(), new EnvironmentDelegate());
        delegateMap.put(LocationManager.class.getName(), new LocationManagerDelegate());
        // One instance is stored under three keys, so lookups for NetworkInterface, Inet4Address
        // and Inet6Address all reach the same object and share any state it holds.
        NetworkInterfaceDelegate networkInterfaceDelegate = new NetworkInterfaceDelegate();
        delegateMap.put(NetworkInterface.class.getName(), networkInterfaceDelegate);
        delegateMap.put(Inet4Address.class.getName(), networkInterfaceDelegate);
        delegateMap.put(Inet6Address.class.getName(), networkInterfaceDelegate);
        delegateMap.put(PackageManager.class.getName(), new PackageManagerDelegate());
        delegateMap.put(SensorManager.class.getName(), new SensorManagerDelegate());
        delegateMap.put(TelephonyManager.class.getName(), new TelephonyManagerDelegate());
        delegateMap.put(UsageStatsManager.class.getName(), new UsageStatsManagerDelegate());
        // WifiManager and WifiInfo both map to WifiInfoDelegate, but as two separate instances,
        // each with its own proxy fields. The delegate has methods for both receiver types.
        delegateMap.put(WifiManager.class.getName(), new WifiInfoDelegate());
        delegateMap.put(WifiInfo.class.getName(), new WifiInfoDelegate());
        delegateMap.put(Settings.Secure.class.getName(), new SettingsDelegate());
        delegateMap.put(Settings.System.class.getName(), new SettingsDelegate());
        // Several keys from here on are string literals rather than class literals, so those
        // classes need not be on this module's classpath. A misspelled literal just becomes a key
        // that no lookup ever matches.
        delegateMap.put("com.alibaba.openid.OpenDeviceId", new OaidDelegate());
        delegateMap.put("com.alibaba.analytics.core.logbuilder.GoogleAdvertisingIdClient", new OaidDelegate());
        delegateMap.put("com.alibaba.wireless.security.open.SecurityGuardManager", new SecurityGuardManagerDelegate());
        delegateMap.put("com.ta.audid.utils.UmidUtils", new SecurityGuardManagerDelegate());
        delegateMap.put("com.ta.utdid2.core.persistent.PersistentConfiguration", new PersistentConfigurationDelegate());
        // Five classes named only by string map to BuildDelegate, alongside Build and BuildCompat,
        // and each gets its own instance.
        delegateMap.put("com.ta.audid.collect.DeviceInfo2", new BuildDelegate());
        delegateMap.put("android.taobao.windvane.util.PhoneInfo", new BuildDelegate());
        delegateMap.put("com.r2.diablo.arch.component.maso.core.util.PhoneInfo", new BuildDelegate());
        delegateMap.put("mtopsdk.xstate.util.PhoneInfo", new BuildDelegate());
        delegateMap.put("com.weibo.ssosdk.MfpBuilder", new BuildDelegate());
        delegateMap.put(Build.class.getName(), new BuildDelegate());
        delegateMap.put(BuildCompat.class.getName(), new BuildDelegate());
        delegateMap.put("com.r2.diablo.oneprivacy.test.DeviceConfig", new UMengDelegate());
        delegateMap.put("com.umeng.commonsdk.statistics.common.DeviceConfig", new UMengDelegate());
        delegateMap.put(BluetoothAdapter.class.getName(), new BluetoothAdapterDelegate());
    }
}
