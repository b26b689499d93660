/*
 * Gives the legacy IDiabloUserTrack methods static bodies that take the tracker as their first
 * argument. Most do nothing or return fixed empty values. A few forward to the tracker's current
 * pageAppearForPageObject, setGlobalProperties or updateUserId methods. No method checks ict for
 * null, and the no-op ones never touch it.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import java.util.Collections;
import java.util.Map;

/**
 * <h3>IDiabloUserTrack 兼容实现</h3>
 *
 * <p>为 {@code IDiabloUserTrack} 保留的旧方法提供实现：
 * 多数为 no-op 或返回空值，个别转发到接口的现行方法。
 */
public final class DiabloUserTrackCompat {

    /**
     * 更新用户昵称：空实现。
     */
    public static void updateUserNick(IDiabloUserTrack ict, String nick) {
    }

    /**
     * 注册页面出现：空实现。
     */
    public static void pageAppear(IDiabloUserTrack ict, Object pageName) {
    }

    /**
     * 注册页面消失：空实现。
     */
    public static void pageDisappear(IDiabloUserTrack ict, Object pageName) {
    }

    /**
     * 刷新用户 ID：空实现。
     */
    public static void updateUserId(IDiabloUserTrack ict, String userId) {
    }

    /**
     * 不跳过地注册页面出现：转发到 {@code pageAppearForPageObject(pageName, true)}。
     */
    public static void pageAppearDonotSkip(IDiabloUserTrack ict, Object pageName) {
        // The page object is passed through unchanged, with the second argument fixed to true;
        // what that flag does is decided by the tracker implementation.
        ict.pageAppearForPageObject(pageName, true);
    }

    public static void updatePageProperties(IDiabloUserTrack ict, Object pageName, Map properties) {
    }

    public static void updateEventParams(IDiabloUserTrack ict, String pageName, String eventName, String params) {
    }

    public static Map getPageProperties(IDiabloUserTrack ict, Object pageName) {
        // Callers get an immutable empty map rather than null, so every lookup returns null and
        // any put throws UnsupportedOperationException.
        return Collections.emptyMap();
    }

    public static String getPageSpm(IDiabloUserTrack ict, Object pageName) {
        // Returns an empty string rather than null, so callers can concatenate or compare the
        // result without a null check.
        return "";
    }

    public static String getPageName(IDiabloUserTrack ict, Object pageObject) {
        return "";
    }

    public static void setPageSpm(IDiabloUserTrack ict, Object pageName, String spm) {
    }

    public static void setPageVisible(IDiabloUserTrack ict, Object pageName, boolean visible) {
    }

    public static void setAppVersion(IDiabloUserTrack ict, String version) {
    }

    public static void setCurrentPage(IDiabloUserTrack ict, String pageName) {
    }

    /**
     * 设置全局属性：转发到 {@code setGlobalProperties}。
     */
    @Deprecated
    public static void setGlobalPropertiesCompat(IDiabloUserTrack ict, Map globalProperties) {
        // The map is handed over as it is; whether it is copied or merged depends on the tracker
        // implementation.
        ict.setGlobalProperties(globalProperties);
    }

    public static void setSuperProperties(IDiabloUserTrack ict, Map properties) {
    }

    /**
     * 另一个旧入口，同样转发到 {@code setGlobalProperties}。
     */
    @Deprecated
    public static void setGlobalPropertiesAlt(IDiabloUserTrack ict, Map globalProperties) {
        // Behaves exactly like setGlobalPropertiesCompat, and both entry points reach the same
        // tracker method.
        ict.setGlobalProperties(globalProperties);
    }

    public static void setPageProperties(IDiabloUserTrack ict, Map properties) {
    }

    public static void updateUserIdentity(IDiabloUserTrack ict, String userId, String userNick, String tag) {
        // 只转发 userId，其余参数忽略。
        ict.updateUserId(userId);
    }

    public static void setPageAlias(IDiabloUserTrack ict, Object pageName, String alias) {
    }

    public static void setPageReferrer(IDiabloUserTrack ict, Object pageName, String referrer) {
    }

    public static void setNextPageProperties(IDiabloUserTrack ict, Map properties) {
    }

}
