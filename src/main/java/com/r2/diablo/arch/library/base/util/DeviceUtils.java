/*
 * Static helpers for display density, dp/px conversion, screen and system bar sizes, device
 * identifiers and soft keyboard control, mostly run against the application context from
 * GlobalContext. Each method first asks InstrumentAPI.support whether $surgeonFlag takes the
 * method's id; if it does, the method returns what surgeon$dispatch returns and skips its own
 * body. Density and the identifiers are cached in static fields. Each identifier has a fetched
 * flag that, once set, stops its lookup from running again, even when the lookup produced nothing.
 * Identifier reads go through PrivacyApiDelegate, and the conversion and screen helpers share
 * getDensityFromContext and getDefaultDisplay2.
 */
package com.r2.diablo.arch.library.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.ut.device.UTDevice;

import java.net.NetworkInterface;
import java.util.Collections;

import app.GlobalContext;
import log.AppLog;

public final class DeviceUtils {
    /**
     * A negative value means not yet read; getDensity fills it once from the application's display
     * metrics and reuses it afterwards.
     */
    private static float cachedDensity = -1.0f;
    /**
     * Cached device id; getDeviceId replaces a null lookup result with an empty string before
     * returning it.
     */
    private static String deviceId = "";
    /**
     * Set after the first device id attempt, whether it returned or threw, so an empty id is not
     * looked up again.
     */
    private static boolean deviceIdFetched = false;
    private static boolean subscriberIdFetched = false;
    /**
     * Starts null, which TextUtils.isEmpty treats the same as empty, so the first getSubscriberId
     * call performs the lookup.
     */
    private static String subscriberId;
    private static String macAddress = "";
    private static String androidId = "";

    /**
     * Set after an android id lookup that returned or threw an Exception; an Error or other
     * non-Exception Throwable leaves it false.
     */
    private static boolean androidIdFetched = false;
    /**
     * Set once getMacAddress finishes a lookup path or catches an exception; on releases before M
     * it stays false when no WifiManager or WifiInfo is available, so that case is retried.
     */
    private static boolean macAddressFetched = false;
    private static transient ISurgeon $surgeonFlag;
    /**
     * The -1 sentinel is compared exactly; the field is filled from the first Context given to
     * getDensityFromContext and then returned for every later context as well.
     */
    private static float cachedDensityOfContext = -1.0f;

    public DeviceUtils() {
    }

    public static float getDensity() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1095749720")) {
            return ((Float) iSurgeon.surgeon$dispatch("-1095749720", new Object[0])).floatValue();
        }
        // Reads on first use only; e.g. on a display with density 3.0 the first call stores 3.0
        // and later calls skip the resource lookup.
        if (cachedDensity < 0.0f) {
            cachedDensity = GlobalContext.getInstance().getApplication().getResources().getDisplayMetrics().density;
        }
        return cachedDensity;
    }


    /**
     * dpToPx, dpToPxFloat and floatPxToDp all call this, so those conversions use the density
     * cached here rather than the density of their own context.
     */
    public static float getDensityFromContext(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1304642440")) {
            return ((Float) iSurgeon.surgeon$dispatch("1304642440", new Object[]{context})).floatValue();
        }
        if (cachedDensityOfContext == -1.0f) {
            cachedDensityOfContext = context.getResources().getDisplayMetrics().density;
        }
        return cachedDensityOfContext;
    }

    /**
     * Reads the platform's status_bar_height dimension by name from the application resources;
     * getIdentifier returns 0 when no such resource exists, which leaves height at 0.
     */
    public static int getStatusBarHeight() {
        int height;
        block2:
        {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "727754871")) {
                return (Integer) iSurgeon.surgeon$dispatch("727754871", new Object[0]);
            }
            Context context = GlobalContext.getInstance().getApplication();
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            height = 0;
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
            // Falls back to 25dp whenever the resource is missing or reports a non-positive size;
            // e.g. at density 3.0, 25 * 3.0 + 0.5 truncates to 75px.
            if (height > 0) break block2;
            height = DeviceUtils.dpToPx(context, 25.0f);
        }
        return height;
    }

    /**
     * Calls the static get(String) of the hidden android.os.SystemProperties class by reflection;
     * the class object passed as receiver is ignored for a static method. Returns null when the
     * value is null, or when any step throws, after logging the exception.
     */
    public static String getSystemProperty(String key) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-942680516")) {
            return (String) iSurgeon.surgeon$dispatch("-942680516", new Object[]{key});
        }
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Object value = systemProperties.getDeclaredMethod("get", String.class).invoke(systemProperties, key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception exception) {
            AppLog.printException(exception);
            return null;
        }
        return null;
    }

    public static int dpToPx(Context context, float dpValue) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2134101135")) {
            return (Integer) iSurgeon.surgeon$dispatch("-2134101135", new Object[]{context, dpValue});
        }
        // Adds 0.5 before truncating so positive results round to the nearest pixel; e.g. 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, returned as 26.
        return (int) (DeviceUtils.getDensityFromContext(context) * dpValue + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dpValue) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "243740336")) {
            return ((Float) iSurgeon.surgeon$dispatch("243740336", new Object[]{context, dpValue})).floatValue();
        }
        // Keeps the fractional part; e.g. 10dp at density 2.625 returns 26.25.
        return DeviceUtils.getDensityFromContext(context) * dpValue;
    }

    public static int pxToDp(Context context, int pxValue) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2024354005")) {
            return (Integer) iSurgeon.surgeon$dispatch("2024354005", new Object[]{context, pxValue});
        }
        // Unlike floatPxToDp, this reads the density from the given context on every call instead
        // of using the shared cache; e.g. 100px at density 3.0 gives 33.33 + 0.5, truncated to 33.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float) pxValue / density + 0.5);
    }

    public static int floatPxToDp(Context context, float pxValue) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1287161065")) {
            return (Integer) iSurgeon.surgeon$dispatch("1287161065", new Object[]{context, Float.valueOf(pxValue)});
        }
        // Uses the cached density; e.g. 75.5px at density 3.0 gives 25.17 + 0.5, truncated to 25.
        return (int) (pxValue / DeviceUtils.getDensityFromContext(context) + 0.5f);
    }

    public static String getHardware() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1165835388")) {
            return (String) iSurgeon.surgeon$dispatch("1165835388", new Object[0]);
        }
        String hardware = Build.HARDWARE;
        // When the hardware name is exactly "qcom", the board name is returned in its place; any
        // other value, including null, is returned as is.
        if ("qcom".equals(hardware)) {
            return Build.BOARD;
        }
        return hardware;
    }

    /**
     * Reads the telephony device id through PrivacyApiDelegate only while the cache is empty and
     * no earlier attempt was made. A Throwable from the lookup is swallowed but still marks the
     * attempt, so later calls return the cached value without retrying.
     */
    @SuppressLint(value={"MissingPermission"})
    public static String getDeviceId(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1898491720")) {
            return (String) iSurgeon.surgeon$dispatch("-1898491720", new Object[]{context});
        }
        try {
            String cachedId = deviceId;
            if (TextUtils.isEmpty((CharSequence)cachedId)) {
                if (!deviceIdFetched) {
                    deviceId = (String) PrivacyApiDelegate.delegate((TelephonyManager) context.getSystemService("phone"), "getDeviceId", new Object[0]);
                    deviceIdFetched = true;
                }
            }
        } catch (Throwable throwable) {
            deviceIdFetched = true;
        }
        // Turns a null lookup result into an empty string, so this path never returns null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Follows the same once-only cache and flag pattern as getDeviceId, applied to the telephony
     * subscriber id.
     */
    @SuppressLint(value={"MissingPermission"})
    public static String getSubscriberId(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-75143098")) {
            return (String) iSurgeon.surgeon$dispatch("-75143098", new Object[]{context});
        }
        try {
            String cachedId = subscriberId;
            boolean isEmpty = TextUtils.isEmpty((CharSequence)cachedId);
            if (isEmpty) {
                boolean fetched = subscriberIdFetched;
                if (!fetched) {
                    subscriberId = (String) PrivacyApiDelegate.delegate((TelephonyManager) context.getSystemService("phone"), "getSubscriberId", new Object[0]);
                    subscriberIdFetched = true;
                }
            }
        } catch (Throwable throwable) {
            subscriberIdFetched = true;
        }
        if (TextUtils.isEmpty((CharSequence)subscriberId)) {
            subscriberId = "";
        }
        return subscriberId;
    }

    /**
     * Reads android_id through PrivacyApiDelegate using the application's content resolver; the
     * lookup runs at most once unless a non-Exception Throwable escapes it. An Exception marks the
     * attempt done and keeps the current value. Unlike getDeviceId, a null lookup result is stored
     * and returned as null. Throwables that reach the outer catch are rethrown unchanged through
     * sneakyThrow.
     */
    public static String getAndroidId() {
        try {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-455165186")) {
                return (String) iSurgeon.surgeon$dispatch("-455165186", new Object[0]);
            }
            if (TextUtils.isEmpty((CharSequence)androidId) && !androidIdFetched) {
                try {
                    androidId = (String) PrivacyApiDelegate.delegate("android.provider.Settings$System", "getString", new Object[]{GlobalContext.getInstance().getApplication().getContentResolver(), "android_id"});
                    androidIdFetched = true;
                } catch (Exception exception) {
                    androidIdFetched = true;
                }
            }
            return androidId;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the cached MAC address and fills it on the first call. On M and later it comes from
     * the wlan0 interface, falling back to eth0 when wlan0 yields nothing; on earlier releases it
     * comes from the current WifiInfo via PrivacyApiDelegate.
     */
    public static String getMacAddress(Context context) {
        try {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "682062993")) {
                return (String) iSurgeon.surgeon$dispatch("682062993", new Object[]{context});
            }
            try {
                if (TextUtils.isEmpty((CharSequence)macAddress) && !macAddressFetched) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String address = DeviceUtils.getMacAddressByInterface("wlan0");
                        address = TextUtils.isEmpty((CharSequence)address) ? DeviceUtils.getMacAddressByInterface("eth0") : address;
                        macAddressFetched = true;
                        macAddress = address;
                    } else {
                        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                        if (wifiManager != null) {
                            WifiInfo wifiInfo = (WifiInfo) PrivacyApiDelegate.delegate(wifiManager, "getConnectionInfo", new Object[0]);
                            if (wifiInfo != null) {
                                macAddress = (String) PrivacyApiDelegate.delegate((WifiInfo) PrivacyApiDelegate.delegate(wifiManager, "getConnectionInfo", new Object[0]), "getMacAddress", new Object[0]);
                                macAddressFetched = true;
                            }
                        }
                    }
                }
                // A null result from either path becomes an empty string before it is returned.
                if (TextUtils.isEmpty((CharSequence)macAddress)) {
                    macAddress = "";
                }
                return macAddress;
            } catch (Exception exception) {
                AppLog.logException(exception);
                macAddressFetched = true;
                macAddress = "";
                return macAddress;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Walks all network interfaces and returns the address of the first one whose name matches
     * interfaceName, ignoring case; a null or empty name matches the first interface. Returns an
     * empty string when nothing matches, when the matched interface has no hardware address, or
     * when enumeration throws.
     */
    private static String getMacAddressByInterface(String interfaceName) throws Throwable {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "614400893")) {
            return (String) iSurgeon.surgeon$dispatch("614400893", new Object[]{interfaceName});
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!TextUtils.isEmpty((CharSequence) interfaceName) && !networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                byte[] hardwareAddress = (byte[]) PrivacyApiDelegate.delegate(networkInterface, "getHardwareAddress", new Object[0]);
                if (hardwareAddress == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte value : hardwareAddress) {
                    // Masks the signed byte to 0..255 and pads values below 16 with a leading
                    // zero, so each byte prints as two lowercase hex digits; e.g. bytes 0x0A and
                    // 0xFF become "0a:ff" once the trailing colon is removed.
                    int unsignedValue = value & 255;
                    if (unsignedValue / 16 == 0) {
                        builder.append(0);
                    }
                    builder.append(Integer.toHexString(unsignedValue));
                    builder.append(":");
                }
                // The length check means an empty hardware address returns an empty string instead
                // of throwing on the colon removal.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
        return "";
    }

    /**
     * Compares the height the app may use (getSize) with the full physical height (getRealSize);
     * any difference counts as a navigation bar, e.g. 2214 against 2340 returns true. Only heights
     * are compared, so a difference in width alone gives false.
     */
    public static boolean hasNavigationBar() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "977794566")) {
            return (Boolean) iSurgeon.surgeon$dispatch("977794566", new Object[0]);
        }
        Context context = GlobalContext.getInstance().getApplication();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        Point point2 = new Point();
        display.getSize(point);
        display.getRealSize(point2);
        return point2.y != point.y;
    }

    /**
     * Height from the deprecated Display.getHeight of the context's default display, or 0 when the
     * context has no window service.
     */
    public static int getScreenHeight(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-883239376")) {
            return (Integer) iSurgeon.surgeon$dispatch("-883239376", new Object[]{context});
        }
        Display display = DeviceUtils.getDefaultDisplay2(context);
        if (display != null) {
            return display.getHeight();
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1134497449")) {
            return (Integer) iSurgeon.surgeon$dispatch("1134497449", new Object[]{context});
        }
        // Any Throwable, not just a missing display, yields 0 here; getScreenHeight has no such
        // catch and lets exceptions propagate.
        try {
            Display display = DeviceUtils.getDefaultDisplay2(context);
            if (display != null) {
                return display.getWidth();
            }
        } catch (Throwable throwable) {
        }
        return 0;
    }

    /**
     * Larger side of the application display size regardless of orientation, e.g. 2214 for 1080 x
     * 2214; any Throwable, including a null display, gives 0.
     */
    public static int getScreenMaxSize() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1599840612")) {
            return (Integer) iSurgeon.surgeon$dispatch("-1599840612", new Object[0]);
        }
        try {
            Display display = DeviceUtils.getDefaultDisplay2(GlobalContext.getInstance().getApplication());
            Point point = new Point();
            display.getSize(point);
            return Math.max(point.x, point.y);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Smaller side of the same size, e.g. 1080 for 1080 x 2214, with the same fallback to 0.
     */
    public static int getScreenMinSize() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-904175563")) {
            return (Integer) iSurgeon.surgeon$dispatch("-904175563", new Object[0]);
        }
        try {
            Display display = DeviceUtils.getDefaultDisplay2(GlobalContext.getInstance().getApplication());
            Point point = new Point();
            display.getSize(point);
            return Math.min(point.x, point.y);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Full physical height including system bars, taken from getRealSize; 0 when the context has
     * no window service.
     */
    public static int getRealScreenHeight(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "389069422")) {
            return (Integer) iSurgeon.surgeon$dispatch("389069422", new Object[]{context});
        }
        Display display = DeviceUtils.getDefaultDisplay2(context);
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            return point.y;
        }
        return 0;
    }

    /**
     * getRealScreenHeight measured against the application context.
     */
    public static int getCurrentRealScreenHeight() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1541105120")) {
            return (Integer) iSurgeon.surgeon$dispatch("1541105120", new Object[0]);
        }
        return DeviceUtils.getRealScreenHeight(GlobalContext.getInstance().getApplication());
    }

    /**
     * getScreenHeight measured against the application context.
     */
    public static int getCurrentScreenHeight() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1543005150")) {
            return (Integer) iSurgeon.surgeon$dispatch("1543005150", new Object[0]);
        }
        return DeviceUtils.getScreenHeight(GlobalContext.getInstance().getApplication());
    }

    /**
     * Full physical width from getRealSize, or 0 when the context has no window service.
     */
    public static int getRealScreenWidth(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-209933653")) {
            return (Integer) iSurgeon.surgeon$dispatch("-209933653", new Object[]{context});
        }
        Display display = DeviceUtils.getDefaultDisplay2(context);
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            return point.x;
        }
        return 0;
    }

    /**
     * getRealScreenWidth measured against the application context.
     */
    public static int getCurrentRealScreenWidth() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1562479869")) {
            return (Integer) iSurgeon.surgeon$dispatch("-1562479869", new Object[0]);
        }
        return DeviceUtils.getRealScreenWidth(GlobalContext.getInstance().getApplication());
    }

    /**
     * getScreenWidth measured against the application context.
     */
    public static int getCurrentScreenWidth() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1347075397")) {
            return (Integer) iSurgeon.surgeon$dispatch("1347075397", new Object[0]);
        }
        return DeviceUtils.getScreenWidth(GlobalContext.getInstance().getApplication());
    }

    /**
     * Returns 0 unless hasNavigationBar reports a bar; otherwise reads the platform's
     * navigation_bar_height dimension. If that name is not found, getIdentifier returns 0 and the
     * size lookup throws, which is logged and leaves 0.
     */
    public static int getNavigationBarHeight() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1799209959")) {
            return (Integer) iSurgeon.surgeon$dispatch("-1799209959", new Object[0]);
        }
        int height = 0;
        if (DeviceUtils.hasNavigationBar()) {
            try {
                Resources resources = GlobalContext.getInstance().getApplication().getResources();
                height = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            } catch (Exception exception) {
                AppLog.logException(exception);
            }
        }
        return height;
    }

    /**
     * Requests focus first so that showSoftInput is called on the focused view, and runs
     * toggleSoftInput2 before it; the return value is only that of showSoftInput. A null view
     * returns false.
     */
    public static boolean showSoftInput2(View view) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-544376700")) {
            return (Boolean) iSurgeon.surgeon$dispatch("-544376700", new Object[]{view});
        }
        if (view == null) {
            return false;
        }
        view.requestFocus();
        DeviceUtils.toggleSoftInput2(view.getContext());
        return ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
    }

    public static void toggleSoftInput2(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "548294902")) {
            iSurgeon.surgeon$dispatch("548294902", new Object[]{context});
            return;
        }
        if (context == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
            // Passes 0 as the show flags and 1, InputMethodManager.HIDE_IMPLICIT_ONLY, as the hide
            // flags; failures such as a missing input method service are swallowed.
            inputMethodManager.toggleSoftInput(0, 1);
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Hides the keyboard for the window the view is attached to and returns what
     * hideSoftInputFromWindow reports; a null view returns false.
     */
    public static boolean hideSoftInput(View view) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1788277769")) {
            return (Boolean) iSurgeon.surgeon$dispatch("1788277769", new Object[]{view});
        }
        if (view == null) {
            return false;
        }
        return ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses the activity's focused view; with nothing focused, getCurrentFocus is null and
     * hideSoftInput returns false without hiding anything.
     */
    public static boolean hideKeyboardForActivity(Activity activity) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-731804861")) {
            return (Boolean) iSurgeon.surgeon$dispatch("-731804861", new Object[]{activity});
        }
        if (activity == null) {
            return false;
        }
        return DeviceUtils.hideSoftInput(activity.getCurrentFocus());
    }

    /**
     * Delegates to UTDevice with the application context on every call; nothing is cached here.
     */
    public static String getUtdid() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-111722988")) {
            return (String) iSurgeon.surgeon$dispatch("-111722988", new Object[0]);
        }
        return UTDevice.getUtdid(GlobalContext.getInstance().getApplication());
    }

    /**
     * Returns null when the context provides no window service. Most screen helpers then return 0
     * through a null check; getScreenMaxSize and getScreenMinSize reach 0 through their catch.
     */
    public static Display getDefaultDisplay2(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1366585775")) {
            return (Display) iSurgeon.surgeon$dispatch("1366585775", new Object[]{context});
        }
        WindowManager windowManager = (WindowManager)context.getSystemService("window");
        if (windowManager == null) {
            return null;
        }
        return windowManager.getDefaultDisplay();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred at each call site and erased at run time, so the cast never fails and the
        // original throwable propagates unchanged; the RuntimeException return type lets callers
        // write throw sneakyThrow(...) as a statement that ends the method.
        throw (T) throwable;
    }
}
