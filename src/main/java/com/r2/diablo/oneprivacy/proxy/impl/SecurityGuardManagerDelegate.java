/*
 * Gates SecurityGuardManager startup on the app mode and privacy consent, and keeps a
 * stop-silent-mode flag under "wsg_stop_silent_mode" in both a SharedPreferences file and
 * DiablobaseLocalStorage. getInitializer forces silent mode on in browsing mode unless either
 * store holds the flag, and reports initialization before consent. reInitialize turns silent mode
 * off, reruns initialization when the security body component is missing, then sets the flag;
 * canSilentMode clears it again. sFrom, set by setPullUpFrom, goes with every stat report.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import org.joor.Reflect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.stat.ErrorFactory;
import com.r2.diablo.oneprivacy.util.L;
import app.mode.AppModeManager;

@Keep
public class SecurityGuardManagerDelegate {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null until setPullUpFrom runs; each stat call reads whatever value was set last.
     */
    public static String sFrom;

    private final PrivacyApiProxy<String> mUmidTokenProxy = new PrivacyApiProxy<String>() {
    };

    /**
     * 清除停止静默模式标记
     */
    public static void canSilentMode() {
        if (InstrumentAPI.support($surgeonFlag, "2106851793")) {
            $surgeonFlag.surgeon$dispatch("2106851793", new Object[0]);
            return;
        }
        try {
            SharedPreferences preferences = getSharePreferences();
            if (null != preferences) {
                // Both stores are written so that isStopSilentMode and isStopSilentModeByMvvm,
                // which read different ones, agree afterwards.
                preferences.edit().putBoolean("wsg_stop_silent_mode", false).apply();
            }
            DiablobaseLocalStorage.getInstance().put("wsg_stop_silent_mode", Boolean.FALSE);
        } catch (Throwable e) {
            //ignore
        }
    }

    private static SharedPreferences getSharePreferences() {
        if (InstrumentAPI.support($surgeonFlag, "-1818732994")) {
            return (SharedPreferences) $surgeonFlag.surgeon$dispatch("-1818732994", new Object[0]);
        }
        Context context = OnePrivacyManager.get().getContext();
        if (null != context) {
            // Returns null when OnePrivacyManager has no context yet, and every caller checks for
            // null before use.
            return context.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE);
        }
        return null;
    }


    public static boolean isStopSilentMode() {
        if (InstrumentAPI.support($surgeonFlag, "1211397777")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1211397777", new Object[0])).booleanValue();
        }
        try {
            SharedPreferences preferences = getSharePreferences();
            if (null != preferences) {
                return preferences.getBoolean("wsg_stop_silent_mode", false);
            } else {
                // No context reads as not stopped, which still lets getInitializer force silent
                // mode in browsing mode.
                return false;
            }
        } catch (Throwable e) {
            // A read failure counts as stopped, so getInitializer will not force silent mode on
            // when the flag can't be read.
            return true;
        }
    }


    /**
     * 无线保镖重初始化
     */
    public static void reInitialize(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "-1560163206")) {
            $surgeonFlag.surgeon$dispatch("-1560163206", new Object[]{context});
            return;
        }
        try {
            L.debug("SecurityGuardManagerDelegate#reInitialize: silentMode: %s", SecurityGuardManager.getSilentMode());
            // Silent mode is cleared before any component is requested.
            SecurityGuardManager.setSilentMode(false);
            SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context);
            try {
                // A null security body component and a null ISecurityBodyComponent interface each
                // call realInitialize, so both being null runs it twice; a throw from either check
                // runs it once more in the catch.
                if (null == guardManager.getSecurityBodyComp()) {
                    realInitialize(context);
                }
                if (guardManager.getInterface(ISecurityBodyComponent.class) == null) {
                    realInitialize(context);
                }
            } catch (Throwable e) {
                realInitialize(context);
            }
            // Still reached when realInitialize failed, since realInitialize catches its own
            // errors; the flag then stops browsing-mode getInitializer calls from forcing silent
            // mode again.
            stopSilentMode();
        } catch (Throwable throwable) {
            OnePrivacyManager.get().getPrivacyStat()
                    .statUncaughtException(ErrorFactory.createExceptionWithCause("无线保镖重初始化异常", throwable), sFrom);
        }
    }

    private static void realInitialize(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "506332837")) {
            $surgeonFlag.surgeon$dispatch("506332837", new Object[]{context});
            return;
        }
        try {
            L.debug("SecurityGuardManagerDelegate#reInitialize: getSecurityBodyComp() == null");
            // Recorded before initializing, so the attempt is counted even if initialize throws.
            OnePrivacyManager.get().getPrivacyStat().statReInitWSG(false, sFrom);
            SecurityGuardManager.setSilentMode(false);
            SecurityGuardManager.getInitializer().initialize(context);
            SecurityGuardManager.getInstance(context).getSecurityBodyComp();
        } catch (Throwable throwable) {
            OnePrivacyManager.get().getPrivacyStat()
                    .statUncaughtException(ErrorFactory.createExceptionWithCause("无线保镖真重初始化异常", throwable), sFrom);
        }
    }


    public static void stopSilentMode() {
        if (InstrumentAPI.support($surgeonFlag, "949977495")) {
            $surgeonFlag.surgeon$dispatch("949977495", new Object[0]);
            return;
        }
        try {
            SharedPreferences preferences = getSharePreferences();
            if (null != preferences) {
                preferences.edit().putBoolean("wsg_stop_silent_mode", true).apply();
            }
            DiablobaseLocalStorage.getInstance().put("wsg_stop_silent_mode", Boolean.TRUE);
        } catch (Throwable e) {
            //ignore
        }
    }

    public IInitializeComponent getInitializer(Class<?> clazz, String fun) {
        if (InstrumentAPI.support($surgeonFlag, "-1947411866")) {
            return (IInitializeComponent) $surgeonFlag.surgeon$dispatch("-1947411866", new Object[]{this, clazz, fun});
        }
        // 浏览浮层禁止拉起无线保镖
        if (AppModeManager.getInstance().getMode().isBrowsing()) {
            // Silent mode is forced on only when neither store holds the stop flag, and a read
            // error in either counts as holding it.
            if (!isStopSilentMode() && !isStopSilentModeByMvvm()) {
                OnePrivacyManager.get().getPrivacyStat().statSilentMode(true, sFrom);
                SecurityGuardManager.setSilentMode(true);
            }
        } else if (!OnePrivacyManager.get().isUserAgreePrivacy()) {
            OnePrivacyManager.get().getPrivacyStat().statUncaughtException(
                    ErrorFactory.createException("未同意前初始化无线保镖，存在无合理场景采集合规风险，请调整初始化任务"),
                    sFrom);
        }
        L.debug("SecurityGuardManagerDelegate#getInitializer: silentMode: %s",
                SecurityGuardManager.getSilentMode());
        // The static getInitializer of clazz is always invoked with fun, so none of the checks
        // above block initialization.
        return (IInitializeComponent) Reflect.onClass(clazz).call("getInitializer", fun).get();
    }

    public static boolean isStopSilentModeByMvvm() {
        if (InstrumentAPI.support($surgeonFlag, "211330554")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("211330554", new Object[0])).booleanValue();
        }
        try {
            // Reads only DiablobaseLocalStorage, the second of the two stores written by
            // canSilentMode and stopSilentMode.
            return DiablobaseLocalStorage.getInstance().getBool("wsg_stop_silent_mode",
                    false);
        } catch (Throwable e) {
            return true;
        }
    }


    public static void setPullUpFrom(String from) {
        if (InstrumentAPI.support($surgeonFlag, "1243110871")) {
            $surgeonFlag.surgeon$dispatch("1243110871", new Object[]{from});
            return;
        }
        SecurityGuardManagerDelegate.sFrom = from;
    }


    public String getUmidToken(Class<?> clazz, Context context) {
        if (InstrumentAPI.support($surgeonFlag, "-468440204")) {
            return (String) $surgeonFlag.surgeon$dispatch("-468440204", new Object[]{this, clazz, context});
        }
        // clazz is the receiver passed to the proxy, and context is the one argument forwarded to
        // getUmidToken.
        return mUmidTokenProxy.proxy(clazz, "getUmidToken", context);
    }
}
