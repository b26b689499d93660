/*
 * Static entry points that switch the app between privacy, full-function and browsing modes
 * through AppModeManager, and record privacy consent through OnePrivacyManager. init must run with
 * the Application before the mode is relied on. It prepares the config and lifecycle tracking. If
 * consent was already recorded, it puts the app in privacy mode under the APP_CREATE scene. The
 * consent stored by agreePrivacy is what lets a later init restore that mode.
 */
package com.r2.diablo.oneprivacy;

import android.app.Application;

import com.r2.diablo.oneprivacy.base.utils.AppLifecycleManager;
import com.r2.diablo.oneprivacy.mode.AppMode;
import com.r2.diablo.oneprivacy.mode.AppModeChangeLogListener;
import com.r2.diablo.oneprivacy.mode.AppScene;
import com.r2.diablo.oneprivacy.proxy.stat.IPrivacyStat;

import app.mode.AppModeManager;

public class PrivacyAppState {
    /**
     * 切换至仅隐私涉及
     */
    public static void agreePrivacy(AppScene scene) {
        AppModeManager.getInstance().setMode(scene, AppMode.PRIVACY);
        // Consent is recorded after the mode switch, so a later init sees it and restores PRIVACY
        // mode.
        OnePrivacyManager.get().setUserAgreePrivacy();
    }

    /**
     * 初始化
     */
    public static void init(Application application) {
        OnePrivacyManager.get().getConfig().init(application);
        AppLifecycleManager.getInstance().init(application);
        // Restores privacy mode on start for a user who agreed earlier.
        if (OnePrivacyManager.get().isUserAgreePrivacy()) {
            AppModeManager.getInstance().setMode(AppScene.APP_CREATE, AppMode.PRIVACY);
        }
        //模式切换日志打印
        AppModeManager.getInstance().addListener(new AppModeChangeLogListener());
    }

    /**
     * 切换至全功能模式
     */
    public static void activate(AppScene scene) {
        AppModeManager.getInstance().setMode(scene, AppMode.ACTIVATE);
    }

    /**
     * 切换至浏览模式
     */
    public static void browse(AppScene scene) {
        AppModeManager.getInstance().setMode(scene, AppMode.BROWSING);
    }

    public static Boolean isBrowsing2() {
        // The answer is boxed into a Boolean from the current mode.
        return AppModeManager.getInstance().getMode().isBrowsing();
    }

    public static Boolean isPrivacy2() {
        return AppModeManager.getInstance().getMode().isPrivacy();
    }

    public static void setPrivacyStat2(IPrivacyStat privacyState) {
        OnePrivacyManager.get().setPrivacyStat(privacyState);
    }
}
