/*
 * Connects a web page container to native app features through one IWVBridgeSet. That set stays
 * null until register stores it. Most bridge methods log the call, then pass bridgeSource and the
 * JSON parameters to the set. With no set registered, they report failure by returning false,
 * "false", "", 0 or null, and most methods that take a callback also call it with false and null
 * values. openUrlWithSystemBrowser works on its own, starting an Android view intent for http and
 * https links. The class also holds one instance of each WV*BridgeHandler type and returns it from
 * a getter.
 */
package com.r2.diablo.base.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeSet;
import com.r2.diablo.base.webview.handler.WVAccountBridgeHandle;
import com.r2.diablo.base.webview.handler.WVBaseBridgeHandler;
import com.r2.diablo.base.webview.handler.WVBizErrorLogBridgeHandler;
import com.r2.diablo.base.webview.handler.WVBizLogBridgeHandler;
import com.r2.diablo.base.webview.handler.WVEnvironmentBridgeHandler;
import com.r2.diablo.base.webview.handler.WVEventBridgeHandler;
import com.r2.diablo.base.webview.handler.WVKeyValueBridgeHandler;
import com.r2.diablo.base.webview.handler.WVNavigationBridgeHandler;
import com.r2.diablo.base.webview.handler.WVShareBridgeHandler;
import com.r2.diablo.base.webview.handler.WVToastBridgeHandler;

import log.DiablooLogger;

public class DiabloWebViewBridgeSetHandler {

    /**
     * Prefix for every log line, joined to the method name with "=>", for example
     * "DiabloWebView=>getUcId".
     */
    private static final String TAG = "DiabloWebView";
    /**
     * Each handler is created along with this object, and its getter returns that same instance
     * every time. Any state kept inside a handler is therefore shared by everyone who calls the
     * getter.
     */
    WVEnvironmentBridgeHandler wvEnvironmentBridgeHandler = new WVEnvironmentBridgeHandler();
    WVBizErrorLogBridgeHandler wvBizErrorLogBridgeHandler = new WVBizErrorLogBridgeHandler();
    WVBizLogBridgeHandler wvBizLogBridgeHandler = new WVBizLogBridgeHandler();
    WVEventBridgeHandler wvEventBridgeHandler = new WVEventBridgeHandler();
    WVToastBridgeHandler wvToastBridgeHandler = new WVToastBridgeHandler();
    WVAccountBridgeHandle wvAccountBridgeHandle = new WVAccountBridgeHandle();
    WVKeyValueBridgeHandler wvKeyValueBridgeHandler = new WVKeyValueBridgeHandler();
    WVNavigationBridgeHandler wvNavigationBridgeHandler = new WVNavigationBridgeHandler();
    WVShareBridgeHandler wvShareBridgeHandler = new WVShareBridgeHandler();
    WVBaseBridgeHandler wvBaseBridgeHandler = new WVBaseBridgeHandler();

    /**
     * Null until register runs. Every forwarding method checks it and falls back to a failure
     * result, so calls made before registration are dropped, not queued.
     */
    IWVBridgeSet mWVBridgeSet;

    /**
     * The constructor is protected, so only this package or a subclass can create an instance.
     */
    protected DiabloWebViewBridgeSetHandler() {
    }

    protected void register(IWVBridgeSet wvBridgeSet) {
        // Replaces any earlier set, and later calls go to the new one.
        this.mWVBridgeSet = wvBridgeSet;
    }

    public WVEnvironmentBridgeHandler getEnvironmentHandle() {
        return wvEnvironmentBridgeHandler;
    }

    public WVBizErrorLogBridgeHandler getBizErrorHandle() {
        return wvBizErrorLogBridgeHandler;
    }

    public WVBizLogBridgeHandler getBizLogHandle() {
        return wvBizLogBridgeHandler;
    }

    public WVEventBridgeHandler getEventHandle() {
        return wvEventBridgeHandler;
    }

    public WVToastBridgeHandler getToastHandle() {
        return wvToastBridgeHandler;
    }

    public WVAccountBridgeHandle getAccountHandle() {
        return wvAccountBridgeHandle;
    }

    public WVKeyValueBridgeHandler getKeyValueHandle() {
        return wvKeyValueBridgeHandler;
    }

    public WVNavigationBridgeHandler getNavigationHandle() {
        return wvNavigationBridgeHandler;
    }

    public WVShareBridgeHandler getShareHandle() {
        return wvShareBridgeHandler;
    }

    public WVBaseBridgeHandler getWvBaseBridgeHandler() {
        return wvBaseBridgeHandler;
    }

    /**
     * @param bridgeSource webview容器
     * @Description 清除通知
     */
    public boolean clearNotification(@NonNull IWVBridgeSource bridgeSource) {
        // Returns true as soon as the request is forwarded. The result does not show whether any
        // notification was actually cleared.
        DiablooLogger.log(TAG + "=>clearNotification:");
        if (mWVBridgeSet != null) {
            mWVBridgeSet.clearNotifications(bridgeSource);
            return true;
        }
        return false;
    }

    public void copyToClipboard(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>copyToClipboard:" + param.toJSONString());
        if (mWVBridgeSet != null) {
            // Calls the callback synchronously, before this method returns. Success is reported
            // with an empty message, and the set's copy result is passed as the data.
            callback.onHandlerCallback(true, "", mWVBridgeSet.copyToClipboard(bridgeSource, param));
            return;
        }
        // When no set is registered, the callback receives false with a null message and null
        // data.
        callback.onHandlerCallback(false, null, null);
    }

    public JSONObject getAccountInfo () {
        // Returns null when no set is registered, so callers must handle a null account.
        DiablooLogger.log(TAG + "=>getAccountInfo");
        if (mWVBridgeSet != null) {
            return mWVBridgeSet.getAccountInfo();
        }
        return null;
    }

    public JSONObject getClientInfo () {
        // Like getAccountInfo, this returns null when no set is registered.
        DiablooLogger.log(TAG + "=>getClientInfo");
        if (mWVBridgeSet != null) {
            return mWVBridgeSet.getClientInfo();
        }
        return null;
    }


    public String getTrackId (@NonNull IWVBridgeSource bridgeSource, JSONObject param) {
        // Does not log, unlike most methods here. Returns an empty string when no set is
        // registered.
        if (mWVBridgeSet != null) {
            return mWVBridgeSet.getTrackId(bridgeSource, param);
        }
        return "";
    }

    public long getUcId () {
        // The fallback 0 looks the same as a set that returns 0 for the id.
        DiablooLogger.log(TAG + "=>getUcId");
        if (mWVBridgeSet != null) {
            return mWVBridgeSet.getUcId();
        }
        return 0;
    }

    /**
     * @param bridgeSource webview容器
     * @Description 判断app是否安装
     */
    public void isAppInstalled(@NonNull IWVBridgeSource bridgeSource,JSONObject param, IWVBridgeHandler.Callback callback) {
        // On the forwarding path this method never calls the callback itself. The set must deliver
        // the installed or not-installed answer through it.
        DiablooLogger.log(TAG + "=>isAppInstalled:" + param.toJSONString());
        if (mWVBridgeSet != null) {
            mWVBridgeSet.isAppInstalled(bridgeSource,param,callback);
            return;
        }
        callback.onHandlerCallback(false, null,null);
    }

    public boolean login (@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // True only means the request was forwarded. The login outcome arrives later through the
        // callback, which the set handles.
        DiablooLogger.log(TAG + "=>login");
        if (mWVBridgeSet != null) {
            mWVBridgeSet.login(bridgeSource,param,callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;
    }

    public boolean logout (@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // Works like login: true means forwarded, and the result comes through the callback.
        DiablooLogger.log(TAG + "=>logout");
        if (mWVBridgeSet != null) {
            mWVBridgeSet.logout(bridgeSource,param,callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;
    }

    /**
     * @param bridgeSource webview容器
     * @Description 跳转app
     */
    public String openThirdApp(@NonNull IWVBridgeSource bridgeSource,  JSONObject param, IWVBridgeHandler.Callback callback) {
        // Returns the string "true" or "false" instead of a boolean. As elsewhere, the value
        // reflects only whether the call was forwarded.
        DiablooLogger.log(TAG + "=>openThirdApp:" + param.toJSONString());
        if (mWVBridgeSet != null) {
            mWVBridgeSet.openThirdApp(bridgeSource, param, callback);
            return "true";
        }
        callback.onHandlerCallback(false, null,null);
        return "false";
    }

    /**
     * @param bridgeSource webview容器
     * @Description 默认浏览器打开
     */
    public boolean openUrlWithSystemBrowser(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // Does not use mWVBridgeSet, so it works before register is called. On success it returns
        // true without calling the callback, so the return value is the only success signal.
        DiablooLogger.log(TAG + "=>openUrlWithSystemBrowser:" + param.toJSONString());
        try {
            String url = param.getString("url");
            Uri uri = Uri.parse(url);
            // Only http and https pass. A scheme of "HTTPS" in any letter case is accepted, while
            // a file or intent scheme gets an "unsupported url" callback and a false return.
            if (!isWebUri(uri)) {
                callback.onHandlerCallback(false, "unsupported url", null);
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // The browsable category limits the target to activities that accept links from a
            // browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector keeps the intent implicit, so the system picks
            // the handler by intent filters instead of a fixed target.
            intent.setComponent(null);
            intent.setSelector(null);
            bridgeSource.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure is reported through the callback with the exception's message, including
            // a missing url, a parse error, or no activity able to handle the intent. The method
            // then returns false.
            callback.onHandlerCallback(false, e.getMessage(), null);
        }
        return false;
    }

    private static boolean isWebUri(Uri uri) {
        // The null check comes first because uri.getScheme() would throw on a null uri.
        if (uri == null) {
            return false;
        }
        // A relative URI has a null scheme, and both equalsIgnoreCase checks return false for
        // null, so it is rejected.
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * @param bridgeSource webview容器
     * @Description 打开一个新的窗口
     */
    public String openWindow(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // Same forwarding pattern as openThirdApp: "true" once handed to the set, and "false" plus
        // a failed callback otherwise.
        DiablooLogger.log(TAG + "=>openWindow:" + param.toJSONString());
        if (mWVBridgeSet != null) {
            mWVBridgeSet.openWindow(bridgeSource, param , callback);
            return "true";
        }
        callback.onHandlerCallback(false, null,null);
        return "false";
    }

    /**
     * @param bridgeSource webview容器
     * @Description 打开相册
     */
    public String selectPhotos(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // The set is expected to return the chosen photos through the callback. Here, "true" only
        // confirms that the request was forwarded.
        DiablooLogger.log(TAG + "=>selectPhotos:" + param.toJSONString());
        if (mWVBridgeSet != null) {
            mWVBridgeSet.selectPhotos(bridgeSource, param, callback);
            return "true";
        }

        callback.onHandlerCallback(false, null,null);
        return "false";
    }

    /**
     * @param bridgeSource webview容器
     * @Description 打开相册带上传
     */
    public String selectPhotosUpload(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>selectPhotos:" + param.toJSONString());
        // Forwards to the set's selectPhotosAndUpload, so picking and uploading both happen in the
        // set, and the callback receives its result.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.selectPhotosAndUpload(bridgeSource, param, callback);
            return "true";
        }

        callback.onHandlerCallback(false, null,null);
        return "false";
    }

    /**
     * @param bridgeSource webview容器
     * @Description 预览图片
     */
    public String previewPhoto(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>previewPhoto:" + param.toJSONString());
        // The preview request and any result both go through the set. This method only reports
        // whether forwarding happened.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.previewPhoto(bridgeSource, param, callback);
            return "true";
        }

        callback.onHandlerCallback(false, null,null);
        return "false";
    }

    /**
     * @param bridgeSource webview容器
     * @Description 刷新trackId
     */
    public String refreshTrackId(@NonNull IWVBridgeSource bridgeSource, JSONObject param) {

        // Does not log. Like getTrackId, it falls back to an empty string, so callers cannot tell
        // "not registered" apart from a set that returns an empty id.
        if (mWVBridgeSet != null) {
            return mWVBridgeSet.refreshTrackId(bridgeSource, param);
        }
        return "";
    }

    /**
     * @param bridgeSource webview容器
     * @Description 注册事件通知
     */
    public boolean registerNotification(@NonNull IWVBridgeSource bridgeSource, String event) {
        // The event name is passed through unchanged. True means the registration was forwarded,
        // not that the event exists.
        DiablooLogger.log(TAG + "=>registerNotification:" + event);
        if (mWVBridgeSet != null) {
            mWVBridgeSet.registerNotification(bridgeSource, event);
            return true;
        }
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 发送通知
     */
    public boolean sendNotification(@NonNull IWVBridgeSource bridgeSource, String event, Bundle bundle) {
        // The event name and bundle go to the set unchanged. Delivery to listeners is up to the
        // set.
        DiablooLogger.log(TAG + "=>sendNotification:" + event);
        if (mWVBridgeSet != null) {
            mWVBridgeSet.sendNotification(bridgeSource, event, bundle);
            return true;
        }
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 设置指定 Activity 的转场动画
     */
    public boolean setActivityTranslate(@NonNull IWVBridgeSource bridgeSource, JSONObject param) {
        DiablooLogger.log(TAG + "=>setActivityTranslate:" + param.toJSONString());
        // Unlike most boolean methods here, this returns the set's own result, so false can also
        // mean the set declined the request.
        if (mWVBridgeSet != null) {
            return mWVBridgeSet.setActivityTranslate(bridgeSource, param);
        }
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 分享
     */
    public boolean share(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>share:" + param.toJSONString());
        // Returns true once forwarded. The share outcome comes through the callback from the set.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.share(bridgeSource, param, callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 根据ID分享
     */
    public boolean shareContentById(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>shareContentById:" + param.toJSONString());
        // Returns true once the share-by-id request reaches the set, and false when no set is
        // registered.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.shareContentById(bridgeSource, param, callback);
            return true;
        }
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 打开RN
     */
    public boolean startRNByNative(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // Logs only the method name, not the parameters, as do the other start*ByNative methods
        // below.
        DiablooLogger.log(TAG + "=>startRNByNative");
        if (mWVBridgeSet != null) {
            mWVBridgeSet.startRNByNative(bridgeSource, param, callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 打开RNRP
     */
    public boolean startRNRPByNative(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>startRNRPByNative");
        // Same pattern as startRNByNative, but forwards to the set's startRNRPByNative.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.startRNRPByNative(bridgeSource, param, callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 打开RP
     */
    public boolean startRPByNative(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>startRPByNative");
        // Same pattern again, forwarding to startRPByNative. A failed callback and false are used
        // when no set is registered.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.startRPByNative(bridgeSource, param, callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 统计日志
     */
    public void statBizLog(IWVBridgeSource bridgeSource, String name, JSONObject param) {
        // Has no return value and no callback. When no set is registered, only the log line is
        // written.
        DiablooLogger.log(TAG + "=>statBizLog:" + name + "," + param.toJSONString());
        if (mWVBridgeSet != null) {
             mWVBridgeSet.statBizLog(bridgeSource, name , param);
        }
    }

    /**
     * @param bridgeSource webview容器
     * @Description webview键盘控制
     */
    public void toggleKeyboard(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>toggleKeyboard:" + param.toJSONString());
        // The keyboard state change and any reply go through the set. With no set, the callback
        // reports failure.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.toggleKeyboard(bridgeSource, param, callback);
            return ;
        }
        callback.onHandlerCallback(false, null,null);
    }


    /**
     * @param bridgeSource webview容器
     * @Description 取消注册通知
     */
    public boolean unregisterNotification(@NonNull IWVBridgeSource bridgeSource, String event) {
        DiablooLogger.log(TAG + "=>unregisterNotification:" + event);
        // Mirrors registerNotification: true once the event name is forwarded to the set.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.unregisterNotification(bridgeSource, event);
            return true;
        }
        return false;

    }

    /**
     * @param bridgeSource webview容器
     * @Description 升级app
     */
    public void upgradeApp(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>upgradeApp:" + param.toJSONString());
        // The upgrade flow runs in the set and reports through the callback. With no set, the
        // callback reports failure at once.
        if (mWVBridgeSet != null) {
            mWVBridgeSet.upgradeApp(bridgeSource, param, callback);
            return ;
        }
        callback.onHandlerCallback(false, null,null);
    }

    /**
     * @param bridgeSource webview容器
     * @Description bridge事件
     */
    public String bridgeHandle(@NonNull IWVBridgeSource bridgeSource, String method, JSONObject param) {
        DiablooLogger.log(TAG + "=>bridgeHandle:" + method + "," + param.toJSONString());
        // Starts as "false", so callers get the same string whether no set is registered or the
        // set itself answered "false".
        String returnString = "false";
        if (mWVBridgeSet != null) {
            // The set decides what to do based on the method name. This class does no routing of
            // its own.
            returnString = mWVBridgeSet.bridgeHandle(bridgeSource, method, param);
        }
        return returnString;
    }

    /**
     * @param bridgeSource webview容器
     * @Description bridge回调事件
     */
    public String bridgeHandle(@NonNull IWVBridgeSource bridgeSource, String method, JSONObject param, IWVBridgeHandler.Callback callback) {
        DiablooLogger.log(TAG + "=>bridgeHandle:" + method + "," + param.toJSONString());
        // Defaults to "false" like the overload above. When no set is registered, that returned
        // string is the only failure signal.
        String returnString = "false";
        if (mWVBridgeSet != null) {
            // Goes to the set's bridgeHandleCallBack, which receives the callback for answers that
            // come later.
            returnString = mWVBridgeSet.bridgeHandleCallBack(bridgeSource, method, param, callback);
        }
        return returnString;
    }

    public boolean bindThirdAccount(@NonNull IWVBridgeSource bridgeSource, JSONObject param, IWVBridgeHandler.Callback callback) {
        // Same forwarding pattern as login: true means forwarded, and the binding result arrives
        // through the callback.
        DiablooLogger.log(TAG + "=>bindThirdAccount:" + param.toJSONString());
        if (mWVBridgeSet != null) {
            mWVBridgeSet.bindThirdAccount(bridgeSource, param, callback);
            return true;
        }
        callback.onHandlerCallback(false, null,null);
        return false;
    }

}
