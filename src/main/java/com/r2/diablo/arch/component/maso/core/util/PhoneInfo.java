/*
 * Collects device details for the SDK: MAC address, user-agent string, screen size and utdid. The
 * MAC address and utdid are cached Base64-encoded in the shared PreferenceStore, under store
 * "MtopConfigStore", group "PHONE_INFO_STORE.". A later call returns the decoded cached value
 * without querying the system again. Each method catches its own failures, logs them and returns
 * an empty or partial value instead of throwing.
 */
package com.r2.diablo.arch.component.maso.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.r2.diablo.arch.component.maso.core.log.MagaSdkLog;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.ut.device.UTDevice;

/**
 * 移动设备信息
 */
public class PhoneInfo {

    private static PreferenceStore store = PreferenceStore.getInstance();


    /**
     * 获取手机的MacAddress
     *
     * @param context context
     * @return String
     */
    @TargetApi(8)
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }

        String macAddress = "";
        try {

            macAddress = store.get(context, "MtopConfigStore",
                    "PHONE_INFO_STORE.", "sdk_mac_address");
            if (StringUtils.isNotEmpty(macAddress)) {
                // Values are stored Base64-encoded and are decoded here with the platform default
                // charset.
                return new String(Base64.decode(macAddress, Base64.DEFAULT));
            }

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                // The Wi-Fi connection info and its MAC address are fetched through
                // PrivacyApiDelegate by method name, not by calling the WifiManager or WifiInfo
                // methods directly.
                WifiInfo info = (WifiInfo) PrivacyApiDelegate.delegate(wifi, "getConnectionInfo", new Object[0]);
                if (info != null) {
                    macAddress = (String) PrivacyApiDelegate.delegate(info, "getMacAddress", new Object[0]);
                }
            }

            // Only a non-empty address is cached, so an empty result is looked up again on the
            // next call.
            if (StringUtils.isNotEmpty(macAddress)) {
                store.put(context, "MtopConfigStore",
                        "PHONE_INFO_STORE.", "sdk_mac_address",
                        Base64.encodeToString(macAddress.getBytes(), Base64.DEFAULT));
            }

        } catch (Throwable e) {
            MagaSdkLog.d("sdk.PhoneInfo", "[getLocalMacAddress]error ---" + e
                    .toString());
        }
        return macAddress;
    }

    /**
     * 获取手机的UserAgent信息
     *
     * @return 返回手机的UserAgent信息
     */
    public static String getUserAgent(Context context) {
        try {
            String version = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;
            String name = Build.MODEL;
            String appVersion = "2.1.0";
            StringBuilder builder = new StringBuilder(32);
            // Gives a string like "MASO-ADAT-SDK/2.1.0
            // (Android;<release>;<manufacturer>;<model>)", built only from Build fields; the
            // context is not used.
            builder.append("MASO-ADAT-SDK/").append(appVersion);
            builder.append(" (").append("Android").append(";").append(version)
                    .append(";").append(manufacturer).append(";").append(name)
                    .append(")");
            return builder.toString();
        } catch (Throwable e) {
            MagaSdkLog.d("sdk.PhoneInfo", "[getPhoneBaseInfo] error ---" + e.toString());
            return "";
        }
    }


    /**
     * 得到屏幕属性
     *
     * @param context context
     * @return 屏幕尺寸
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display == null) {
                size.set(0, 0);
                return size;
            }
            display.getSize(size);
        } catch (Exception e) {
            MagaSdkLog.d("sdk.PhoneInfo", "[getScreenProperties]error ---" + e.toString());
        }
        return size;
    }

    /**
     * 得到此设备唯一utdid
     *
     * @param context context
     * @return utdid
     */
    public static String getUtdid(Context context) {
        String utdid = "";
        try {
            utdid = store.get(context, "MtopConfigStore",
                    "PHONE_INFO_STORE.", "sdk_utdid");
            if (StringUtils.isNotEmpty(utdid)) {
                return new String(Base64.decode(utdid, Base64.DEFAULT));
            }

            // A freshly fetched utdid is cached before it is returned, and only this path trims
            // it.
            utdid = UTDevice.getUtdid(context);
            store.put(context, "MtopConfigStore",
                    "PHONE_INFO_STORE.", "sdk_utdid",
                    Base64.encodeToString(utdid.getBytes(), Base64.DEFAULT));
            return utdid.trim();
        } catch (Throwable e) {
            MagaSdkLog.d("sdk.PhoneInfo", "[getUtdId] error ---" + e.toString());
            return utdid;
        }
    }


}
