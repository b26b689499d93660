/*
 * Holds one shared instance that finds the access rule for an intercepted API call, carries a
 * debug flag and a statistics proxy, and passes privacy-consent changes on to PrivacyManager. All
 * rule data lives in the RuleConfigManager that getConfig returns, and every rule, context,
 * remote-config and visibility method here goes through it. getPrivacyRule first looks up an
 * ApiCall by its exact string form. It then falls back to pattern matching and stores each pattern
 * hit back into the rule map. Consent is read and written only through
 * PrivacyManager.getInstance(). This class adds a statistics call after each consent change and,
 * on agreement, reinitializes SecurityGuardManagerDelegate with the config's context.
 */
package com.r2.diablo.oneprivacy;

import android.annotation.SuppressLint;
import android.content.Context;

import com.r2.diablo.base.annotations.KeepForSdk;
import com.r2.diablo.oneprivacy.ipc.IPrivacyManager;
import com.r2.diablo.oneprivacy.ipc.PrivacyManager;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.impl.SecurityGuardManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyAppBase;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.proxy.stat.IPrivacyStat;
import com.r2.diablo.oneprivacy.proxy.stat.InnerPrivacyStatProxy;
import com.r2.diablo.oneprivacy.util.L;

import java.util.Collection;

import app.rules.RuleConfig;
import app.rules.RuleConfigManager;

public final class OnePrivacyManager implements IPrivacyManager {
    /**
     * Lazy, thread-safe access without locking. The holder class is initialized the first time
     * this method reads its field, and the JVM runs that initialization exactly once even when
     * several threads call get() at the same moment.
     */
    public static OnePrivacyManager get() {
        // Reading SingletonHolder.instance is what triggers creation. Loading OnePrivacyManager
        // itself, for example to reach another static member, does not build the instance.
        return SingletonHolder.instance;
    }

    /**
     * Defaults to false and changes only through setIsDebug. It is a plain field with no
     * synchronization in this class.
     */
    private boolean mIsDebug = false;
    /**
     * Built once, together with the singleton, and never reassigned in this class. Outside
     * callbacks are plugged into this proxy instead of replacing it, so the object handed out by
     * getPrivacyStat stays the same before and after setPrivacyStat. The field's type is the
     * concrete proxy, which lets the consent methods call statDirectlyInvokeCountPerSection on it
     * directly.
     */
    private InnerPrivacyStatProxy mPrivacyStat = new InnerPrivacyStatProxy();

    /**
     * Initialization-on-demand holder. Because the instance sits in this nested class, it is
     * created on first use of get() and not when OnePrivacyManager is loaded.
     */
    private static class SingletonHolder {
        /**
         * The annotation only silences the Android lint warning about a static field. It changes
         * nothing at runtime. The instance keeps no Context field of its own; getContext fetches
         * one from the config manager on every call.
         */
        @SuppressLint("StaticFieldLeak")
        private static final OnePrivacyManager instance = new OnePrivacyManager();
    }

    /**
     * Does nothing itself. The field initializers set up the debug flag and the stat proxy, and
     * the rule config is not touched until some method calls getConfig.
     */
    private OnePrivacyManager() {
    }

    /**
     * Returns whatever context the config manager under "privacy" holds. Its value depends on how
     * that manager was set up, so callers that need a usable context can check isInit first.
     */
    public Context getContext() {
        // A new RuleConfig is passed on each call, but the context comes from the managed instance
        // that getOrCreate hands back for the "privacy" key.
        return getConfig().getContext();
    }

    /**
     * is already init RuleConfigManager
     */
    public boolean isInit() {
        // Reports whether the config manager already has an application. This is the check to make
        // before relying on getContext or on the reinitialization in setUserAgreePrivacy.
        return getConfig().hasApplication();
    }

    /**
     * Resolves a rule in two stages: an exact lookup by the call's string form, then a linear scan
     * that returns the first rule whose ruleApiInfo accepts the call. For example, take a call
     * whose string form is android.content.pm.PackageManager.getPackageInfo(a,0). No default entry
     * has that exact text, so the scan runs. If the getPackageInfo(*) entry's matches accepts the
     * call, that rule is stored under the full string in the rules map and returned. Returns null
     * when neither stage finds a rule.
     */
    public PrivacyRule getPrivacyRule(ApiCall apiCall) {
        // Every lookup and cache key uses this exact string. ApiCall.toString must therefore
        // produce the same class.method(args) form that the rule list uses, or exact hits will
        // never happen and every call will go through the slower scan.
        String apiName = apiCall.toString();
        // Fast path. A direct hit, including one cached earlier by the scan below, returns at the
        // final line without iterating anything.
        PrivacyRule privacyRule = getConfig().getRule(apiName);
        // The scan runs only when the exact lookup failed and a rules map exists. If getRules
        // returns null, the method skips straight to returning the null privacyRule.
        if (privacyRule == null && getConfig().getRules() != null) {
            // The iteration order of this values view decides which rule wins when several
            // patterns accept the same call. Rules that appear later are never consulted once one
            // matches.
            Collection<PrivacyRule> privacyRules = getConfig().getRules().values();
            // The cost is linear in the number of rules, and it is paid only once per distinct api
            // string that matches. A call that matches nothing pays it again on every lookup,
            // because nothing is cached for a miss.
            for (PrivacyRule rule : privacyRules) {
                // This is the only place where pattern entries such as those ending in (*) can
                // apply. An exact string lookup would never match them against a call that has
                // concrete arguments.
                if (rule.ruleApiInfo.matches(apiCall)) {
                    // Logged only on the first pattern hit for a given api string. Later calls
                    // with the same string are answered by the exact lookup and do not reach this
                    // line.
                    L.debug("OnePrivacyManager add similar apiName: %s", apiName);
                    // 缓存下来
                    getConfig().getRules().put(apiName, rule);
                    // Returning right after the put ends iteration over the values view, so the
                    // loop never continues over a map it has just changed. Code that keeps looping
                    // after this put could break on maps that fail fast on modification during
                    // iteration.
                    return rule;
                }
            }
        }
        // Either the exact hit, or null when no rules map exists or no rule matched. Callers must
        // handle null, because a miss is not cached and the method will return null again for the
        // same call.
        return privacyRule;
    }

    /**
     * Reads the flag set through setIsDebug. It stays false until someone calls that setter.
     */
    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Overwrites the flag outright, with no history kept. The last call wins.
     */
    public void setIsDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
    }

    /**
     * set privacyStat callback
     *
     * @param privacyStat privacyStat
     */
    public void setPrivacyStat(IPrivacyStat privacyStat) {
        // Hands the callback to the existing proxy rather than swapping the field. References
        // already obtained from getPrivacyStat therefore remain the object that callers use. How a
        // null argument is treated is up to the proxy.
        mPrivacyStat.setPrivacyStat(privacyStat);
    }

    /**
     * Returns the internal proxy, not the callback passed to setPrivacyStat. The same proxy object
     * is returned for the whole life of the singleton.
     */
    public IPrivacyStat getPrivacyStat() {
        return mPrivacyStat;
    }

    /**
     * Build RuleConfigManage
     *
     * @return RuleConfigManage
     */
    public RuleConfigManager<PrivacyRule, PrivacyRule> getConfig() {
        // Each call builds a fresh RuleConfig and a fresh PrivacyAppBase and hands them to
        // RuleConfigManager.Companion.getOrCreate under the key "privacy". Every other method in this
        // class goes through here, including getContext, isInit, rule lookup, remote config and
        // visibility. The constructor arguments are positional. In order they are the rule class
        // twice, the built-in default rule list as a JSON array, the file name "oneprivacy.json",
        // the literal "{}", and then the three keys "one_privacy_config", "one_privacy_rules" and
        // "one_privacy_config" again. Changing the order of these strings changes what each one is
        // used for. The JSON array is the default set of rules. Each entry keys on an "api" string
        // of the form class.method(args). In an entry like "getString(*,android_id)", "*" stands
        // for any argument and the other positions are matched literally. An entry is found by its
        // exact string first, or else through ruleApiInfo.matches in getPrivacyRule.
        return RuleConfigManager.Companion.getOrCreate("privacy", new RuleConfig<>(
                PrivacyRule.class,
                PrivacyRule.class,
                """
                        [
                          {
                            "api": "android.content.ClipboardManager.getPrimaryClip()",
                            "accessCtl": "allow",
                            "accessType": 2,
                            "accessLevel": 1,
                            "limitCall": -1,
                            "limitTime": 0,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getImei()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.listen()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 1,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.umeng.commonsdk.statistics.common.DeviceConfig.getImeiNew(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.umeng.umzid.ZIDManager.getZID(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.umeng.umzid.ZIDManager.a(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getSimState()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": "0"
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getSimOperator()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getSimOperatorName()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getSimCountryIso()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getSimSerialNumber()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getDeviceId()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getMeid()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getSubscriberId()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getCellLocation()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getNetworkOperatorName()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 0,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getNetworkOperator()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 0,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getNetworkCountryIso()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 0,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.telephony.TelephonyManager.getPhoneType()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 0,
                            "limitTime": 60,
                            "mockValue": "0"
                          },
                          {
                            "api": "android.net.wifi.WifiInfo.getSSID()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 0,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.net.wifi.WifiInfo.getBSSID()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 0,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.net.wifi.WifiManager.getDhcpInfo()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.net.wifi.WifiManager.getConnectionInfo()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "java.net.NetworkInterface.getHardwareAddress()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "java.net.NetworkInterface.getInterfaceAddresses()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 1,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": "[]"
                          },
                          {
                            "api": "java.net.NetworkInterface.getInetAddresses()",
                            "accessCtl": "allow",
                            "accessType": 2,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": "[]"
                          },
                          {
                            "api": "android.net.wifi.WifiInfo.getMacAddress()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.net.wifi.WifiInfo.getRssi()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": "0"
                          },
                          {
                            "api": "android.net.wifi.WifiInfo.getIpAddress()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": "0"
                          },
                          {
                            "api": "android.app.usage.UsageStatsManager.queryUsageStats(*)",
                            "accessCtl": "allow",
                            "accessType": 2,
                            "accessLevel": 2,
                            "limitCall": -1,
                            "limitTime": -1,
                            "mockValue": "[]"
                          },
                          {
                            "api": "android.app.ActivityManager.getRunningAppProcesses()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.app.ActivityManager.getRunningTasks(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.app.ActivityManager.getRecentTasks(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.provider.Settings$Secure.getString(*,android_id)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.provider.Settings$System.getString(*,android_id)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.alibaba.openid.OpenDeviceId.getOAID(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.alibaba.analytics.core.logbuilder.GoogleAdvertisingIdClient.initAdvertisingIdInfo(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.os.Build.getSerial()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.r2.diablo.oneprivacy.proxy.compat.BuildCompat.getSerial()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.ta.audid.collect.DeviceInfo2.getSerialNum()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.ta.audid.collect.DeviceInfo2.getCPUSerial()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.ta.audid.utils.UmidUtils.getUmidToken()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.taobao.windvane.util.PhoneInfo.getSerialNum()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.r2.diablo.arch.component.maso.core.util.PhoneInfo.getSerialNum()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "mtopsdk.xstate.util.PhoneInfo.getSerialNum()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "com.weibo.ssosdk.MfpBuilder.getSerialNo()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 3,
                            "limitCall": -1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.pm.PackageManager.getInstalledPackages(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.pm.PackageManager.getInstalledApplications(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.location.LocationManager.requestLocationUpdates()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.location.LocationManager.getLastKnownLocation(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.hardware.SensorManager.getDefaultSensor(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.hardware.SensorManager.getSensorList(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.hardware.SensorManager.getDynamicSensorList(*)",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.pm.PackageManager.getLaunchIntentForPackage(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.pm.PackageManager.queryIntentActivities(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.pm.PackageManager.resolveActivity(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.pm.PackageManager.getPackageInfo(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.app.ApplicationPackageManager.getApplicationInfo(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.os.Environment.getExternalStorageDirectory()",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.Context.getExternalFilesDir(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.Context.getExternalFilesDirs(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.Context.getExternalFilesDirs(*)",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.Context.getExternalCacheDir()",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.Context.getExternalCacheDirs()",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.content.Context.getExternalMediaDirs()",
                            "accessCtl": "always",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "android.bluetooth.BluetoothAdapter.getAddress()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "java.net.Inet4Address.getAddress()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "java.net.Inet6Address.getAddress()",
                            "accessCtl": "allow",
                            "accessType": 1,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "java.net.Inet4Address.getHostAddress()",
                            "accessCtl": "allow",
                            "accessType": 4,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          },
                          {
                            "api": "java.net.Inet6Address.getHostAddress()",
                            "accessCtl": "allow",
                            "accessType": 4,
                            "accessLevel": 2,
                            "limitCall": 1,
                            "limitTime": 60,
                            "mockValue": ""
                          }
                        ]""",
                "oneprivacy.json",
                "{}",
                "one_privacy_config",
                "one_privacy_rules",
                "one_privacy_config",
                new PrivacyAppBase())
        );
    }

    /**
     * The only place in this class that calls observeConfigs. Nothing here records whether it has
     * already been started, so each call forwards to the config manager again.
     */
    public void startRemoteConfig() {
        getConfig().observeConfigs();
    }

    /**
     * Notify the monitoring application to switch foreground and background
     *
     * @param isVisible true for foreground and false for background
     */
    public void notifyAppVisibleChange(boolean isVisible) {
        // Passes the flag straight to the config manager and stores nothing here. true means
        // foreground and false means background, and the manager keeps the resulting state.
        getConfig().setVisible(isVisible);
    }

    /**
     * 隐私政策变更部分
     *
     * @return 获取时间
     */
    @KeepForSdk
    @Override
    public long getAgreeTime() {
        // Reads the value from PrivacyManager on every call and caches nothing here, so it always
        // reflects the current consent record.
        return PrivacyManager.getInstance().getAgreeTime();
    }

    /**
     * Withdraws consent in two ordered steps: update the shared consent state, then notify the
     * stat proxy. Unlike setUserAgreePrivacy, it does not reinitialize
     * SecurityGuardManagerDelegate.
     */
    @Override
    public void cancelAgreePrivacy() {
        // Consent is cleared before the stat call, so anything the proxy does in response already
        // sees the withdrawn state.
        PrivacyManager.getInstance().cancelAgreePrivacy();
        // 次数重置
        L.debug("statDirectlyInvokeCountPerSection:setUserCancelAgreePrivacy");
        // Passes the same -1 as setUserAgreePrivacy does, so both granting and withdrawing consent
        // give the proxy the same value.
        mPrivacyStat.statDirectlyInvokeCountPerSection(-1);
    }

    /**
     * Grants consent in three ordered steps: record agreement, notify the stat proxy, then
     * reinitialize SecurityGuardManagerDelegate with the config's context. Each step runs on every
     * call, even when the user has already agreed.
     */
    @Override
    public void setUserAgreePrivacy() {
        // Agreement is recorded first, so the stat call and the reinitialization both run after
        // PrivacyManager already reports consent.
        PrivacyManager.getInstance().setUserAgreePrivacy();
        // 次数重置
        L.debug("statDirectlyInvokeCountPerSection:setUserAgreePrivacy");
        // The same -1 as in cancelAgreePrivacy, placed after the state change for the same reason.
        mPrivacyStat.statDirectlyInvokeCountPerSection(-1);
        // Runs last, after consent is recorded. It takes its context from getContext, which reads
        // it from the config manager, so that manager should already have an application when
        // consent is granted; isInit reports whether it does.
        SecurityGuardManagerDelegate.reInitialize(getContext());
    }

    @Override
    public boolean isUserAgreePrivacy() {
        // Pure delegation with no local copy. The answer is whatever PrivacyManager holds at call
        // time, including changes made by cancelAgreePrivacy or setUserAgreePrivacy.
        return PrivacyManager.getInstance().isUserAgreePrivacy();
    }
}
