/*
 * Nearly every method takes the page as an IWVBridgeSource and its JSON params. Most answer in one
 * of two ways: a returned String for a synchronous answer, or an IWVBridgeHandler.Callback the app
 * answers later. Some take both, so one call may answer in either way. The account and client
 * getters take no page at all, and the notification methods key on an event id instead of params.
 */
package com.r2.diablo.base.webview.handler;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * The app's side of the bridge: account, photos, windows, sharing, notifications between pages
 * and the other app services that the JS bridge handlers forward to. The app hands its
 * implementation in through WebViewSettings.
 */
public interface IWVBridgeSet {

    /**
     * Generic entry for a bridge method picked by name rather than by a dedicated member; the
     * String is the answer to the page.
     */
    String bridgeHandle(IWVBridgeSource source, String method, JSONObject params);

    /**
     * Same generic entry for a method that can answer later through the callback; it still returns
     * a String.
     */
    String bridgeHandleCallBack(IWVBridgeSource source, String method, JSONObject params,
                                IWVBridgeHandler.Callback callback);

    /**
     * The share methods report through a boolean as well as the callback.
     */
    boolean shareContentById(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    boolean share(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String upgradeApp(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    void bindThirdAccount(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String openThirdApp(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String isAppInstalled(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String copyToClipboard(IWVBridgeSource source, JSONObject params);

    String selectPhotos(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String selectPhotosAndUpload(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String previewPhoto(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    /**
     * No page is passed, so the id and the two JSON getters below describe the app rather than the
     * calling page.
     */
    long getUcId();

    JSONObject getAccountInfo();

    JSONObject getClientInfo();

    void login(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    void logout(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    /**
     * Page notifications are addressed by event id; the bundle is the payload.
     */
    void sendNotification(IWVBridgeSource source, String eventId, Bundle bundle);

    /**
     * Registration is per page and event id, and unregisterNotification undoes it for the same
     * pair.
     */
    void registerNotification(IWVBridgeSource source, String eventId);

    void unregisterNotification(IWVBridgeSource source, String eventId);

    /**
     * Takes only the page, so it covers every event id that page holds.
     */
    void clearNotifications(IWVBridgeSource source);

    String openWindow(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    boolean setActivityTranslate(IWVBridgeSource source, JSONObject params);

    String toggleKeyboard(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    void startRNByNative(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    void startRNRPByNative(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    void startRPByNative(IWVBridgeSource source, JSONObject params, IWVBridgeHandler.Callback callback);

    String refreshTrackId(IWVBridgeSource source, JSONObject params);

    String getTrackId(IWVBridgeSource source, JSONObject params);

    /**
     * A named business log entry with its params, tied to the calling page.
     */
    void statBizLog(IWVBridgeSource source, String name, JSONObject params);
}
