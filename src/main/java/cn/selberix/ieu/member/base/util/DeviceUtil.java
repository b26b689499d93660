/*
 * Gathers device facts: HEVC decoder support, identifiers (Android ID, UTDID, IMEI, IMSI, MAC),
 * screen size and density with dp/px conversion, soft keyboard control and system properties.
 * Every method first asks InstrumentAPI whether $surgeonFlag supports its key; if so,
 * surgeon$dispatch runs with the arguments and its cast result replaces the body. Some values are
 * cached in static fields after the first read. The no-argument screen methods pass the Env
 * application context to the Context overloads, which share getDisplay. Identifier reads go
 * through PrivacyApiDelegate by target, method name and arguments.
 */
package cn.selberix.ieu.member.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.selberix.ieu.member.base.Env;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.ut.device.UTDevice;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static helpers, so its static state is shared by every caller in the process.
 */
public final class DeviceUtil {
    /**
     * Checked at the start of every method; when InstrumentAPI.support accepts it for that
     * method's key, the method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * IMEI cache; empty means not yet read, so a failed read is tried again on the next call.
     */
    private static String imei = "";
    private static String imsi;
    /**
     * Density cache for getScreenDensity; -1 means not yet read.
     */
    private static float mDensity = -1.0F;
    private static String macAddress = "";
    private static String sAndroidId = "";
    /**
     * Null until isSupportHEVC has scanned the codec list once; after that it holds the answer for
     * the life of the process.
     */
    private static Boolean sSupportHEVC;
    /**
     * Density cache for getDisplayDensity, kept apart from mDensity; any negative value means not
     * yet read.
     */
    private static float sDisplayDensity = -1.0F;
    private static int sScreenDpHeight = 0;
    private static int sScreenDpWidth = 0;
    private static double sScreenInchWidth = 0.0;
    private static DisplayMetrics sMetrics;

    /**
     * Reports whether any regular decoder lists the video/hevc MIME type, matched ignoring case;
     * the scan runs once and its result is cached in sSupportHEVC.
     */
    public static boolean isSupportHEVC() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1025207975")) {
            Object ret = surgeon.surgeon$dispatch("-1025207975", new Object[0]);
            return (Boolean) ret;
        } else {
            if (sSupportHEVC == null) {
                boolean supportHevc = false;

                try {
                    // Only decoders are checked below, as encoders are skipped.
                    MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                    MediaCodecInfo[] mediaCodecInfoArr = mediaCodecList.getCodecInfos();
                    int length = mediaCodecInfoArr.length;

                    for(int i = 0; i < length; ++i) {
                        MediaCodecInfo info = mediaCodecInfoArr[i];
                        if (info != null && !info.isEncoder()) {
                            String[] types = info.getSupportedTypes();
                            if (types != null) {
                                for(int k = 0; k < types.length; ++k) {
                                    if (types[k] != null && "video/hevc".equalsIgnoreCase(types[k])) {
                                        supportHevc = true;
                                        // Ends the type scan; the check below then ends the codec
                                        // loop too, so the first matching decoder decides.
                                        break;
                                    }
                                }
                            }

                            if (supportHevc) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Stored even when false or after an exception, so the codec list is never scanned
                // again.
                sSupportHEVC = supportHevc;
            }

            return sSupportHEVC.booleanValue();
        }
    }

    /**
     * Reads Settings.System android_id through PrivacyApiDelegate with the Env application context
     * and caches it. Only an empty or null cached value triggers a new read, and an exception
     * leaves the old value in place.
     */
    public static String getAndroidId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "263757934")) {
            Object ret = surgeon.surgeon$dispatch("263757934", new Object[0]);
            return (String) ret;
        } else {
            if (TextUtils.isEmpty(sAndroidId)) {
                try {
                    Context context = Env.getInstance().app;
                    sAndroidId = (String)PrivacyApiDelegate.delegate(
                            "android.provider.Settings$System",
                            "getString",
                            new Object[]{
                                    context.getContentResolver(),
                                    "android_id"
                            }
                    );
                } catch (Exception e) {
                }
            }

            return sAndroidId;
        }
    }

    /**
     * Returns Build.BOARD when Build.HARDWARE is exactly qcom, otherwise Build.HARDWARE.
     */
    public static String getCpu() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2102130156")) {
            Object ret = surgeon.surgeon$dispatch("2102130156", new Object[0]);
            return (String) ret;
        } else {
            return "qcom".equals(Build.HARDWARE) ? Build.BOARD : Build.HARDWARE;
        }
    }

    /**
     * Not cached here; each call asks UTDevice with the Env application context.
     */
    public static String getUtdid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2019384196")) {
            Object ret = surgeon.surgeon$dispatch("2019384196", new Object[0]);
            return (String) ret;
        } else {
            return UTDevice.getUtdid(Env.getInstance().app);
        }
    }

    /**
     * Reads TelephonyManager.getDeviceId through PrivacyApiDelegate and caches it in imei. Any
     * Throwable, such as one from a null context or a missing service, is swallowed, and the
     * result is turned into an empty string, so callers never get null.
     */
    @SuppressLint({"MissingPermission"})
    public static String getDeviceIMEI(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65292840")) {
            Object ret = surgeon.surgeon$dispatch("65292840", new Object[]{context});
            return (String) ret;
        } else {
            try {
                if (TextUtils.isEmpty(imei)) {
                    imei = (String)PrivacyApiDelegate.delegate(
                            (TelephonyManager)context.getSystemService("phone"),
                            "getDeviceId",
                            new Object[0]
                    );
                }
            } catch (Throwable e) {

            }

            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }

            return imei;
        }
    }

    /**
     * Follows the getDeviceIMEI pattern for the subscriber ID: imsi starts null, an empty or
     * failed read is retried on later calls, and null becomes an empty string before returning.
     */
    @SuppressLint({"MissingPermission"})
    public static String getDeviceIMSI(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1888641462")) {
            Object ret = surgeon.surgeon$dispatch("1888641462", new Object[]{context});
            return (String) ret;
        } else {
            try {
                if (TextUtils.isEmpty(imsi)) {
                    imsi = (String)PrivacyApiDelegate.delegate(
                            (TelephonyManager)context.getSystemService("phone"),
                            "getSubscriberId",
                            new Object[0]
                    );
                }
            } catch (Throwable e) {

            }

            if (TextUtils.isEmpty(imsi)) {
                imsi = "";
            }

            return imsi;
        }
    }

    /**
     * On M and later reads the hardware address of interface wlan0, falling back to eth0; before M
     * it asks WifiManager's connection info through PrivacyApiDelegate. Returns an empty string
     * when the manager or connection info is null or an Exception is thrown. Nothing is cached;
     * each call reads again.
     */
    public static String getMacAddress(Context context) throws Throwable {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1649119743")) {
            Object ret = surgeon.surgeon$dispatch("-1649119743", new Object[]{context});
            return (String) ret;
        } else {
            String macAddress = "";

            try {
                // 使用这个方法从网络层直接获取的 mac，可能为空
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (TextUtils.isEmpty(macAddress)) {
                        macAddress = getMacAddress("wlan0");
                    }
                    if (TextUtils.isEmpty(macAddress)) {
                        // Reached only when wlan0 is absent or gives an empty address.
                        macAddress = getMacAddress("eth0");
                    }
                } else {
                    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wm == null) {
                        return macAddress;
                    }

                    WifiInfo wi = (WifiInfo)PrivacyApiDelegate.delegate(wm, "getConnectionInfo", new Object[0]);
                    if (wi == null) {
                        return macAddress;
                    }

                    macAddress = (String)PrivacyApiDelegate.delegate(wi, "getMacAddress", new Object[0]);
                    return macAddress;
                }
                return macAddress;
            } catch (Exception e) {
                e.printStackTrace();
                return macAddress;
            }
        }
    }

    /**
     * Density from the Env application context's resources, read once into sDisplayDensity; unlike
     * getScreenDensity it takes no caller context.
     */
    public static float getDisplayDensity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1063076584")) {
            Object ret = surgeon.surgeon$dispatch("-1063076584", new Object[0]);
            return (Float) ret;
        } else {
            if (sDisplayDensity < 0.0F) {
                Context context = Env.getInstance().app;
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                sDisplayDensity = displayMetrics.density;
            }

            return sDisplayDensity;
        }
    }

    /**
     * Uses the Env application context; getScreenHeight, getRealScreenWidth and
     * getRealScreenHeight without arguments follow the same pattern.
     */
    public static int getScreenWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "435201493")) {
            Object ret = surgeon.surgeon$dispatch("435201493", new Object[0]);
            return (Integer) ret;
        } else {
            return getScreenWidth(Env.getInstance().app);
        }
    }

    public static int getScreenHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-955282098")) {
            Object ret = surgeon.surgeon$dispatch("-955282098", new Object[0]);
            return (Integer) ret;
        } else {
            return getScreenHeight(Env.getInstance().app);
        }
    }

    public static int getRealScreenWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-549612653")) {
            Object ret = surgeon.surgeon$dispatch("-549612653", new Object[0]);
            return (Integer) ret;
        } else {
            return getRealScreenWidth(Env.getInstance().app);
        }
    }

    /**
     * Full physical width from Display.getRealSize, which includes areas taken by system bars,
     * unlike getScreenWidth; 0 when no display is available.
     */
    public static int getRealScreenWidth(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1151355931")) {
            Object ret = surgeon.surgeon$dispatch("1151355931", new Object[]{context});
            return (Integer) ret;
        } else {
            Display display = getDisplay(context);
            if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                return point.x;
            } else {
                return 0;
            }
        }
    }

    public static int getRealScreenHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1419749552")) {
            Object ret = surgeon.surgeon$dispatch("-1419749552", new Object[0]);
            return (Integer) ret;
        } else {
            return getRealScreenHeight(Env.getInstance().app);
        }
    }

    /**
     * Height counterpart of getRealScreenWidth(Context), also 0 without a display.
     */
    public static int getRealScreenHeight(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-360626434")) {
            Object ret = surgeon.surgeon$dispatch("-360626434", new Object[]{context});
            return (Integer) ret;
        } else {
            Display display = getDisplay(context);
            if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                return point.y;
            } else {
                return 0;
            }
        }
    }

    /**
     * Unrounded dp to px using the cached density, e.g. 10 dp at density 2.75 gives 27.5.
     */
    public static float dp2pxFloat(Context context, float dip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1925887168")) {
            Object ret = surgeon.surgeon$dispatch("-1925887168", new Object[]{context, dip});
            return (Float) ret;
        } else {
            float scale = getScreenDensity(context);
            return dip * scale;
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 → 27.5 + 0.5
     * = 28.0 → 28.
     */
    public static int dp2px(Context context, float dip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1556249825")) {
            Object ret = surgeon.surgeon$dispatch("1556249825", new Object[]{context, dip});
            return (Integer) ret;
        } else {
            float scale = getScreenDensity(context);
            return (int)(dip * scale + 0.5F);
        }
    }

    /**
     * Inverse of dp2px with the same rounding: 100 px at density 3 → 33.33 + 0.5 = 33.83 → 33.
     */
    public static int px2dp(Context context, float value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "682544729")) {
            Object ret = surgeon.surgeon$dispatch("682544729", new Object[]{context, value});
            return (Integer) ret;
        } else {
            float scale = getScreenDensity(context);
            return (int)(value / scale + 0.5F);
        }
    }

    /**
     * Same arithmetic as px2dp, but it reads the density from the given context on every call
     * instead of the cached mDensity, so it follows that context's current metrics.
     */
    public static int pxToDp(Context context, int pxVal) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "461116773")) {
            Object ret = surgeon.surgeon$dispatch("461116773", new Object[]{context, pxVal});
            return (Integer) ret;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int)((float)pxVal / scale + 0.5);
        }
    }

    /**
     * Caches the first context's density in mDensity; later calls return it no matter which
     * context they pass.
     */
    public static float getScreenDensity(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1992261384")) {
            Object ret = surgeon.surgeon$dispatch("-1992261384", new Object[]{context});
            return (Float) ret;
        } else {
            if (mDensity == -1.0F) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                mDensity = dm.density;
            }

            return mDensity;
        }
    }

    /**
     * App-area width from Display.getWidth; any Throwable, for example from a null context, yields
     * 0.
     */
    public static int getScreenWidth(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "724363289")) {
            Object ret = surgeon.surgeon$dispatch("724363289", new Object[]{context});
            return (Integer) ret;
        } else {
            try {
                Display display = getDisplay(context);
                if (display != null) {
                    return display.getWidth();
                }
            } catch (Throwable e) {

            }

            return 0;
        }
    }

    /**
     * Unlike getScreenWidth(Context), nothing is caught here, so an exception from the context
     * propagates; a null display gives 0.
     */
    public static int getScreenHeight(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-712496448")) {
            Object ret = surgeon.surgeon$dispatch("-712496448", new Object[]{context});
            return (Integer) ret;
        } else {
            Display display = getDisplay(context);
            return display != null ? display.getHeight() : 0;
        }
    }

    /**
     * Default display from the context's window service, or null when that service is missing; the
     * size helpers turn null into 0.
     */
    public static Display getDisplay(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2114364991")) {
            Object ret = surgeon.surgeon$dispatch("2114364991", new Object[]{context});
            return (Display) ret;
        } else {
            WindowManager windowManager = (WindowManager)context.getSystemService("window");
            return windowManager == null ? null : windowManager.getDefaultDisplay();
        }
    }

    /**
     * Shorter side of the app-area size, whatever the rotation: 1080 × 2340 → 1080. A null display
     * throws inside the try and yields 0.
     */
    public static int getSmallScreenSide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "108691653")) {
            Object ret = surgeon.surgeon$dispatch("108691653", new Object[0]);
            return (Integer) ret;
        } else {
            try {
                Display display = getDisplay(Env.getInstance().app);
                Point point = new Point();
                display.getSize(point);
                return Math.min(point.x, point.y);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Longer side, e.g. 1080 × 2340 → 2340; errors, including a null display, give 0.
     */
    public static int getBigScreenSide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1737333972")) {
            Object ret = surgeon.surgeon$dispatch("-1737333972", new Object[0]);
            return (Integer) ret;
        } else {
            try {
                Display display = getDisplay(Env.getInstance().app);
                Point point = new Point();
                display.getSize(point);
                return Math.max(point.x, point.y);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Toggles the soft input instead of showing it outright, so a call while the keyboard is up
     * may hide it. A null context does nothing, and exceptions are dropped.
     */
    public static void showKeyboard(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2009319014")) {
            surgeon.surgeon$dispatch("2009319014", new Object[]{context});
        } else {
            if (context != null) {
                try {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
                    imm.toggleSoftInput(0, 1);
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * The context argument is not used; this behaves exactly like showKeyboard(View).
     */
    public static boolean showKeyboard(Context context, View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-748381008")) {
            Object ret = surgeon.surgeon$dispatch("-748381008", new Object[]{context, view});
            return (Boolean) ret;
        } else {
            return showKeyboard(view);
        }
    }

    /**
     * Focuses the view first so the input method has a target, toggles the keyboard through the
     * view's context, then asks for it on that view. The returned value is only showSoftInput's
     * answer.
     */
    public static boolean showKeyboard(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1148993036")) {
            Object ret = surgeon.surgeon$dispatch("-1148993036", new Object[]{v});
            return (Boolean) ret;
        } else if (v == null) {
            return false;
        } else {
            v.requestFocus();
            showKeyboard(v.getContext());
            return ((InputMethodManager)v.getContext().getSystemService("input_method")).showSoftInput(v, 0);
        }
    }

    /**
     * Hides the keyboard for the view's window token; false for a null view, otherwise whatever
     * hideSoftInputFromWindow reports.
     */
    public static boolean hideKeyboard(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1183661433")) {
            Object ret = surgeon.surgeon$dispatch("1183661433", new Object[]{v});
            return (Boolean) ret;
        } else if (v == null) {
            return false;
        } else {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Uses the activity's currently focused view; with no focus the null view makes the result
     * false, as does a null activity.
     */
    public static boolean hideKeyboard(Activity hostActivity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "235768787")) {
            Object ret = surgeon.surgeon$dispatch("235768787", new Object[]{hostActivity});
            return (Boolean) ret;
        } else {
            return hostActivity != null ? hideKeyboard(hostActivity.getCurrentFocus()) : false;
        }
    }

    public static boolean isKeyboardShow(Activity hostActivity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-802313042")) {
            Object ret = surgeon.surgeon$dispatch("-802313042", new Object[]{hostActivity});
            return (Boolean) ret;
        } else {
            // A gap between decor view height and visible frame bottom beyond the stable bottom
            // inset (navigation bar, from M on) counts as shown, e.g. 2400 − 1500 = 900 → true.
            // Throws on a null activity.
            int contentViewHeight = hostActivity.getWindow().getDecorView().getHeight();
            Rect r = new Rect();
            hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int dis = contentViewHeight - r.bottom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets insets = hostActivity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    dis -= insets.getStableInsetBottom();
                }
            }
            return dis > 0;
        }
    }

    /**
     * Hides through an explicit window token, for callers that hold no view; a null context or any
     * Exception gives false.
     */
    public static boolean hideKeyboard(Context context, IBinder windowToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-339861226")) {
            Object ret = surgeon.surgeon$dispatch("-339861226", new Object[]{context, windowToken});
            return (Boolean) ret;
        } else if (context == null) {
            return false;
        } else {
            try {
                InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
                return imm.hideSoftInputFromWindow(windowToken, 0);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Finds the interface whose name matches ignoring case, or the first interface when the name
     * is empty, and formats its hardware address. Returns an empty string when none matches, when
     * the first match has no address, or on an Exception.
     */
    private static String getMacAddress(String interfaceName) throws Throwable {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1934178291")) {
            Object ret = surgeon.surgeon$dispatch("-1934178291", new Object[]{interfaceName});
            return (String) ret;
        } else {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

                for (NetworkInterface nif : all) {
                    if (!TextUtils.isEmpty(interfaceName) && !nif.getName().equalsIgnoreCase(interfaceName)) {
                        continue;
                    }

                    byte[] macBytes = (byte[])PrivacyApiDelegate.delegate(nif, "getHardwareAddress", new Object[0]);
                    if (macBytes == null) {
                        // The first matching interface decides; later interfaces are not tried.
                        return "";
                    }

                    // Colon-separated, two hex digits per byte
                    StringBuilder res1 = new StringBuilder();
                    byte[] bytes = macBytes;
                    int length = macBytes.length;

                    for (int i = 0; i < length; ++i) {
                        byte b = bytes[i];
                        // Masks to 0–255 so negative bytes print as two hex digits, e.g. -1 → 255
                        // → ff.
                        int b2 = b & 255;
                        // Values below 16 need a leading zero: 0x0A → 10 / 16 == 0 → 0 then a →
                        // 0a, so bytes {0x0A, 0xFF} become 0a:ff.
                        if (b2 / 16 == 0) {
                            res1.append(0);
                        }

                        res1.append(Integer.toHexString(b2));
                        res1.append(":");
                    }

                    // Drops the trailing colon; an empty address array leaves the builder empty
                    // and returns an empty string.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    return res1.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Formats WIDTHxHEIGHT from the default display, e.g. 1080x2340; a null context or window
     * manager raises an Exception and gives 0x0.
     */
    public static String getScreenResolution(Context mContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1118942322")) {
            Object ret = surgeon.surgeon$dispatch("-1118942322", new Object[]{mContext});
            return (String) ret;
        } else {
            try {
                WindowManager wm = (WindowManager)mContext.getSystemService("window");
                Display display = wm.getDefaultDisplay();
                return display.getWidth() + "x" + display.getHeight();
            } catch (Exception e) {
                return "0x0";
            }
        }
    }

    /**
     * Calls the static get(String) of android.os.SystemProperties by reflection, since that class
     * is not in the public SDK; the spClz receiver is ignored for a static method. Returns null if
     * the lookup fails or the result is null, otherwise its string form.
     */
    public static String getSystemProperty(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "508744396")) {
            Object ret = surgeon.surgeon$dispatch("508744396", new Object[]{key});
            return (String) ret;
        } else {
            String value = null;

            try {
                Class spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class);
                Object result = method.invoke(spClz, key);
                if (result != null) {
                    value = result.toString();
                }
            } catch (Exception e) {

            }

            return value;
        }
    }
}
