/*
 * Reads device facts: a cached Android ID, a CPU name taken from Build fields, and the width and
 * height of the default display. The Android ID is fetched through PrivacyApiDelegate and kept in
 * sAndroidId. The no-argument size getters use the application held by Env, so Env must already
 * hold it before they are called. Every method first hands the call to the ISurgeon in
 * $surgeonFlag when InstrumentAPI reports support for that method's id.
 */
package cn.gardero.im.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cn.gardero.im.common.env.Env;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

public final class DeviceUtil {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Stays empty until a lookup succeeds; while it is empty or null, each getAndroidId call tries
     * the lookup again.
     */
    private static String sAndroidId = "";

    /**
     * 获取AndroidId
     * @return AndroidId
     */
    public static String getAndroidId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "871007391")) {
            return (String) surgeon.surgeon$dispatch("871007391", new Object[0]);
        }
        if (TextUtils.isEmpty(sAndroidId)) {
            try {
                // Passes the application's content resolver and the ANDROID_ID key to
                // Settings$System.getString, named through PrivacyApiDelegate. A failure is
                // swallowed and the cached value is returned unchanged.
                sAndroidId = (String)PrivacyApiDelegate.delegate("android.provider.Settings$System", "getString",
                        Env.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                // drop
            }
        }
        return sAndroidId;
    }

    /**
     * 获取CPU型号
     */
    public static String getCpu() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "352654045")) {
            return (String) surgeon.surgeon$dispatch("352654045", new Object[0]);
        }
        String cpu = Build.HARDWARE;
        // When HARDWARE is exactly "qcom", the BOARD name is returned instead; any other HARDWARE
        // text is returned as is.
        if ("qcom".equals(cpu)) {
            return Build.BOARD;
        } else {
            return cpu;
        }
    }

    public static Display getDisplay(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2050446482")) {
            return (Display) surgeon.surgeon$dispatch("-2050446482", new Object[]{context});
        }
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // A missing window service yields null, which both size getters turn into 0.
        if (windowManager == null) {
            return null;
        } else {
            return windowManager.getDefaultDisplay();
        }
    }

    public static int getScreenHeight(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1996460561")) {
            return (int) surgeon.surgeon$dispatch("-1996460561", new Object[]{context});
        }
        Display display = getDisplay(context);
        // Returns 0 when no display is available, so a 0 height means the size is unknown rather
        // than a real measurement.
        if (display != null) {
            return display.getHeight();
        } else {
            return 0;
        }

    }

    public static int getScreenWidth(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1256717558")) {
            return (int) surgeon.surgeon$dispatch("-1256717558", new Object[]{context});
        }
        // Unlike the Context height getter, this catches any Throwable from getting the display or
        // its width and reports it as 0.
        try {
            Display display = getDisplay(context);
            if (display != null) {
                return display.getWidth();
            }
        } catch (Throwable e) {
            // convert exception to default value
        }
        return 0;
    }

    public static int getScreenHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "457780031")) {
            return (int) surgeon.surgeon$dispatch("457780031", new Object[0]);
        }
        // Uses the application context from Env; a 0 result means no display was found.
        return getScreenHeight(Env.getInstance().getApplication());
    }

    public static int getScreenWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2013067836")) {
            return (int) surgeon.surgeon$dispatch("-2013067836", new Object[0]);
        }
        return getScreenWidth(Env.getInstance().getApplication());
    }

}
