/*
 * Reads device brand, model, Android release string and the default locale's language code from
 * platform APIs; the OS name is a fixed string.
 */
package cn.gardero.im.common;

import android.os.Build;

import java.util.Locale;

public class DeviceUtil {

    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    public static String getOSName(){
        return "Android";
    }

    public static String getSDKVersionName(){
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel(){
        return Build.MODEL;
    }

    public static String getSystemLanguage(){
        return Locale.getDefault().getLanguage();
    }

}
