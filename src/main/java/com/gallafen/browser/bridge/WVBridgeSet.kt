/*
 * Implements the native side of a WebView JavaScript bridge. Each override gets the calling page
 * as an IWVBridgeSource plus JSON params. It then answers at once with a string or boolean, or
 * answers later through an IWVBridgeHandler.Callback or by running JavaScript in an
 * IBrowserContainer. Work goes to services looked up in ServiceLocator (share, picture, login,
 * authenticate), to Navigation for page jumps and to BizLogBuilder for stat logging. For
 * notifications, this object keeps weak per-event lists of pages, registers itself once per event
 * id with the framework environment, and onNotify fans each notification out to the pages still
 * listening.
 */
package com.gallafen.browser.bridge

import AppLog.Logger3
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.text.ClipboardManager
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.authenticate.api.IAuthenticateService
import com.gallafen.base.common.GoodsListRouter
import com.gallafen.base.common.ToastUtils
import com.gallafen.browser.utils.CommonParamsUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.picture.api.CoverImageInfo
import com.gallafen.picture.api.IPictureService
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.IContainerBridgeSource
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeSet
import executor.ThreadUtils
import java.lang.ref.WeakReference

class WVBridgeSet: IWVBridgeSet, INotify {

    /**
     * Maps an event id to the pages that registered for it. Entries are WeakReferences, so this
     * map does not keep a page reachable, and clearNotifications prunes references that have been
     * cleared.
     */
    private val mListenerMap: MutableMap<String, MutableList<WeakReference<IWVBridgeSource>>> =
        HashMap()
    /**
     * Event ids for which this object is registered with the framework environment. It is kept in
     * step with the keys of mListenerMap, so each id is registered once and unregistered when its
     * last page leaves.
     */
    private val mRegisteredEventList: MutableSet<String> = LinkedHashSet()

    override fun bridgeHandle(source: IWVBridgeSource, method: String?, params: JSONObject?): String? {
        return null
    }

    override fun bridgeHandleCallBack(
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        return "false"
    }

    override fun shareContentById(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): Boolean {
        return true
    }

    override fun share(
        source: IWVBridgeSource,
        params: JSONObject?,
        jsCallback: IWVBridgeHandler.Callback?
    ): Boolean {
        // Params are serialized again and parsed into ShareBean. When parsing yields null, nothing
        // is shared, but true is still returned.
        val shareBean = JsonUtils.parseBean(params?.toJSONString(), ShareBean::class.java)
        if (shareBean != null) {
            val shareService = ServiceLocator.getService(IShareService::class.java)
            shareService?.share(shareBean, object : ShareCallback {
                override fun onComplete(
                    platform: String?,
                    shareResult: Int,
                    message: String?,
                    obj: Any?
                ) {
                    // The result has the shape {success, data:{platform}, msg}, and success is
                    // true only when shareResult equals 1.
                    val callback = shareBean.callback
                    val map = LinkedHashMap<String, Any?>()
                    map["success"] = shareResult == 1
                    val data = LinkedHashMap<String, Any?>()
                    data["platform"] = platform
                    map["data"] = data
                    map["msg"] = message
                    // When the bean names a JS callback, the page runs a statement built as
                    // callback({"success":true,...}); this happens only if source is an
                    // IBrowserContainer.
                    if (callback != null) {
                        val jsonStr = StringBuilder()
                            .append(callback)
                            .append("(")
                            .append(JsonUtils.toJsonString(map))
                            .append(");")
                            .toString()
                        (source as? IBrowserContainer)?.evaluateJavascript(jsonStr)
                    }

                    // The same map also goes to the bridge callback. The first argument here is
                    // true in every case, so callers read the outcome from the "success" key.
                    if (jsCallback != null) {
                        val jsonObject = JSONObject()
                        jsonObject.putAll(map)
                        jsCallback.onHandlerCallback(true, message, jsonObject)
                    }
                }
            })
        }
        return true
    }

    override fun upgradeApp(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        return "true"
    }

    override fun bindThirdAccount(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
    }

    override fun openThirdApp(
        source: IWVBridgeSource,
        jsonObject: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        return "true"
    }

    override fun isAppInstalled(
        source: IWVBridgeSource,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        // The result of GoodsListRouter.isInstalled is returned as the text "true" or "false", and
        // a missing packageName is passed on as null.
        val packageName = args?.getString("packageName")
        return GoodsListRouter.isInstalled(source.context, packageName).toString()
    }

    override fun copyToClipboard(
        source: IWVBridgeSource,
        jsonObject: JSONObject?
    ): String {
        // The clipboard is written and a toast shown only when params hold a non-null "text".
        // "true" is returned either way.
        jsonObject?.let {
            it.getString("text")?.let {  text ->
                val clipBoard = source.context.getSystemService(Context.CLIPBOARD_SERVICE)

                (clipBoard as? ClipboardManager)?.text = text

                ToastUtils.showToastMessage("复制成功")
            }

        }
        return "true"
    }

    override fun selectPhotos(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        // A positive "maxCount" takes the container-driven path. Otherwise the app picker below
        // uses "maxSelectCount" and "maxSize". Null params give 0 and so fall through to the app
        // picker.
        var maxSelectCount = params?.getIntValue("maxCount") ?:0
        if (maxSelectCount > 0) {
            val browserContainer = source as? IBrowserContainer
            // The container keeps the limits itself, and the bridge callback is not passed along
            // on this path.
            browserContainer?.setSelectPhoto(
                params?.getIntValue("maxCount"),
                params?.getIntValue("maxSize")
            )
        } else {
            // A zero or missing count falls back to 1. For example, {"maxSelectCount":0} picks one
            // photo and {"maxSelectCount":5} allows five.
            val maxSelectCountReal =
                if (params == null || params.getIntValue("maxSelectCount") == 0) 1 else params.getIntValue(
                    "maxSelectCount"
                )
            // defaults to 10 MB
            val maxSize =
                if (params == null || params.getIntValue("maxSize") == 0) 10485760 else params.getIntValue(
                    "maxSize"
                )
            val context = source.context
            selectAppPhotos(context, maxSelectCountReal, maxSize, callback)
        }
        return "true"
    }

    /**
     * Hands the picker request to IPictureService. The result comes back through
     * SelectAppPhotosCallback, which is given the original callback, the count, this bridge set
     * and the context.
     */
    private fun selectAppPhotos(
        context: Context?,
        maxSelectCount: Int,
        maxSize: Int,
        callback: IWVBridgeHandler.Callback?
    ) {
        // A null context is reported to the callback as a failure with a message and no data.
        if (context == null) {
            if (callback != null) {
                callback.onHandlerCallback(false, "上下文为空", null)
            }
            return
        }
        // If no picture service is found, the method returns without calling the callback.
        val pictureService = ServiceLocator.getService(
            IPictureService::class.java) ?: return
        pictureService.selectPhotos(
            context,
            maxSelectCount,
            maxSize,
            SelectAppPhotosCallback(callback, maxSelectCount, this, context)
        )
    }

    override fun getUcId(): Long {
        // A null or non-numeric uid yields 0. For example, "123" gives 123 and "abc" gives 0.
        return UserLoginHelper.uid?.toLongOrNull() ?: 0L
    }

    override fun getAccountInfo(): JSONObject? {
        val userInfo = ServiceLocator.getService(ILoginService::class.java).userInformation
        // User info is converted with fastjson. A result that is not a JSONObject comes back as
        // null.
        return JSON.toJSON(userInfo) as? JSONObject
    }

    override fun login(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        Logger3.info("WVBridgeSet ==== login")
        // Null params skip the whole login flow, and the callback is not called.
        if (params != null) {
            // operateType 为 1 不需要关闭容器
            if (params.getIntValue("operateType") != 1) {
                source.close()
            }
            val url = if (source is IBrowserContainer) source.getCurrentUrl() else "unknown"
            val targetUrl = params.getString("targetUrl")
            // The uptime clock is read here so the end event can report how long login took,
            // unaffected by wall-clock changes.
            val startTime = SystemClock.uptimeMillis()
            // The start and end events carry the same keys. k1 is the current login state, k2
            // whether an ext token is non-empty, and k3 the target url.
            BizLogBuilder.createTech("web_login_start")
                .addArg("url", url)
                .addArg("k1", UserLoginHelper.isLogin())
                .addArg(
                    "k2",
                    !TextUtils.isEmpty(ServiceLocator.getService(ILoginService::class.java)?.extToken)
                )
                .addArg("k3", targetUrl)
                .commit2()
            // The block given to loginThen logs the end event, opens targetUrl if present and
            // reports success to the callback.
            UserLoginHelper.loginThen({
                val duration = SystemClock.uptimeMillis() - startTime
                // k4 marks durations under 50 ms. For example, a start at 1000 and an end at 1030
                // give a duration of 30 and k4 true.
                BizLogBuilder.createTech("web_login_end")
                    .addArg("url", url)
                    .addArg("duration", duration)
                    .addArg("k1", UserLoginHelper.isLogin())
                    .addArg(
                        "k2",
                        !TextUtils.isEmpty(ServiceLocator.getService(ILoginService::class.java)?.extToken)
                    )
                    .addArg("k3", targetUrl)
                    .addArg("k4", duration < 50L)
                    .commit2()
                // Navigation is posted to the main thread and is skipped when targetUrl is null or
                // empty.
                if (!TextUtils.isEmpty(targetUrl)) {
                    ThreadUtils.runOnMain {
                        Navigation.jumpTo(targetUrl, null)
                    }
                }
                callback?.onHandlerCallback(true, "登陆成功", null)
            }, true)
        }
    }

    override fun logout(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // Logs out whatever the params are. The callback is not called.
        UserLoginHelper.logout()
    }

    override fun sendNotification(source: IWVBridgeSource, eventId: String?, bundle: Bundle?) {
        // Forwards straight to the framework environment without using source. Bridge pages then
        // receive it through onNotify if they registered for eventId.
        GundamxFramework.getInstance().environment.sendNotification(eventId, bundle)
    }

    override fun registerNotification(source: IWVBridgeSource, eventId: String?) {
        // Null or empty ids are ignored. A page already in the list is not added again, so
        // repeated calls for the same page and id add nothing.
        if (eventId.isNullOrEmpty()) return
        var listeners = mListenerMap[eventId]
        if (null == listeners) {
            listeners = ArrayList()
            mListenerMap[eventId] = listeners
        }
        var isExist = false
        for (listener in listeners) {
            // == compares with equals. A cleared reference returns null and does not match a live
            // source.
            if (listener.get() == source) {
                isExist = true
            }
        }
        if (!isExist) {
            listeners.add(WeakReference(source))
        }

        // The environment is registered with once per id and holds only this object as listener,
        // however many pages listen.
        if (!mRegisteredEventList.contains(eventId)) {
            GundamxFramework.getInstance().environment.registerNotification(eventId, this)
            mRegisteredEventList.add(eventId)
        }
    }

    override fun unregisterNotification(source: IWVBridgeSource, eventId: String?) {
        if (eventId.isNullOrEmpty()) return
        val listeners = mListenerMap[eventId]
        if (null != listeners) {
            // The last matching reference is removed; register keeps at most one per page. With no
            // match, remove(null) leaves the list unchanged.
            var wf: WeakReference<IWVBridgeSource>? = null
            for (listener in listeners) {
                if (listener.get() === source) {
                    wf = listener
                }
            }
            listeners.remove(wf)

            // When the last page leaves, the id is dropped from both collections and unregistered,
            // so a later register call registers it afresh.
            if (listeners.isEmpty()) {
                mListenerMap.remove(eventId)
                mRegisteredEventList.remove(eventId)
                GundamxFramework.getInstance().environment.unregisterNotification(eventId, this)
            }
        }
    }

    /**
     * Removes source from every event and also prunes references whose page has been collected.
     */
    override fun clearNotifications(source: IWVBridgeSource) {
        // Loops over a shallow copy of the map so that mListenerMap.remove inside the loop does
        // not disturb iteration. The lists are shared, so removeAll edits the live lists.
        val clone: MutableMap<String, MutableList<WeakReference<IWVBridgeSource>>> =
            HashMap(mListenerMap)

        // One scratch list is reused for every event and cleared at the start of each pass.
        val deleteList: MutableList<WeakReference<IWVBridgeSource>> = arrayListOf()
        for (eventId in clone.keys) {
            deleteList.clear()
            val listeners = clone[eventId]
            if (null != listeners) {
                for (listener in listeners) {
                    if (listener.get() === source || listener.get() == null) {
                        deleteList.add(listener)
                    }
                }

                listeners.removeAll(deleteList)
                if (listeners.isEmpty()) {
                    mListenerMap.remove(eventId)
                    mRegisteredEventList.remove(eventId)
                    GundamxFramework.getInstance().environment.unregisterNotification(eventId, this)
                }
            }
        }
    }

    override fun onNotify(notification: Notification2?) {
        // A null notification or key looks up "", which has no entry because register rejects
        // empty ids.
        val listeners = mListenerMap[notification?.key ?: ""]
        if (null != listeners) {
            // The key is stored in the bundle as "type" before conversion, so each page also finds
            // the event id inside the JSON. A null bundle skips this step.
            notification?.data?.putString("type", notification.key)
            for (listener in listeners) {
                // Pages whose reference is cleared are skipped. The third argument passed is null.
                listener.get()?.onBridgeEvent(notification?.key, JsonUtils.bundleToJson(notification?.data), null)
            }
        }
    }

    /**
     * Resolves a local file path for a file or content Uri.
     */
    fun getRealFilePath(context: Context, uri: Uri?): String? {
        // Returns null for a null uri. With no scheme or a file scheme it returns uri.path, and
        // with a content scheme it returns the DATA column of the first row. Any other scheme
        // gives null.
        if (null == uri) return null
        val scheme = uri.scheme
        var data: String? = null
        if (scheme == null) data = uri.path else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            // A null cursor leaves data null. Exceptions while reading are logged, and data keeps
            // whatever it held.
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        // getColumnIndex returns -1 when the column is absent, and data then stays
                        // null.
                        if (index > -1) {
                            data = cursor.getString(index)
                        }
                    }
                    cursor.close()
                } catch (e: Exception) {
                    Logger3.error(e)
                } finally {
                    cursor?.close()
                }
            }
        }
        return data
    }

    override fun selectPhotosAndUpload(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        return "true"
    }

    override fun openWindow(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        if (params != null) {
            // getBoolean returns a nullable Boolean, so a missing "popBeforeOpen" is null and does
            // not close the container.
            if (params.getBoolean("popBeforeOpen") == true) {
                source.close()
            }
            val url = params.getString("url")
            // With no url, nothing is opened, and "true" is still returned.
            if (null != url) {
                ThreadUtils.runOnMain {
                    Navigation.jumpTo(url, null)
                }
            }
        }

        return "true"
    }

    override fun setActivityTranslate(source: IWVBridgeSource, jsonObject: JSONObject?): Boolean {
        // Both status bar calls run on the main thread. A missing "isWhiteIcon" counts as false,
        // and sources that are not IBrowserContainer are left as they are.
        ThreadUtils.runOnMain {
            (source as? IBrowserContainer)?.hideStatusBar(true)
            (source as? IBrowserContainer)?.setStatusBarStyle(jsonObject?.getBoolean("isWhiteIcon") ?: false)
        }
        return true
    }

    override fun previewPhoto(
        source: IWVBridgeSource,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        if (params != null) {
            // A missing "position" gives 0 from getIntValue.
            val position = params.getIntValue("position")
            val photos = params.getString("urls")
            val desc = params.getString("desc")
            val showDelete = params.getBoolean("showDelete") ?: false

            val picList = arrayListOf<String>()
            val thumbnailList = arrayListOf<String>()
            // Parses "urls" as a list of CoverImageInfo and fills both lists in step, so index i
            // of each describes the same picture; a null url or thumbnail becomes "". The isEmpty
            // guard keeps a second call from adding duplicates.
            fun getPics() {
                if (picList.isEmpty()) {
                    val list = JsonUtils.parseList(photos, CoverImageInfo::class.java)
                    list?.forEach {
                        picList.add(it.url ?: "")
                        thumbnailList.add(it.thumbnail ?: "")
                    }
                }
            }

            getPics()

            // An empty or unparsable list opens no viewer, and the callback is not called.
            if (picList.isNotEmpty()) {
                val pictureService = ServiceLocator.getService(IPictureService::class.java)
                pictureService?.showPic(picList, position, thumbnailList, true, showDelete, desc, object : IResultListener() {
                    override fun onResult(bundle: Bundle?) {
                        // A result is reported only when delete was enabled. The bundle's "urls"
                        // list goes to the page's deletePhotosCallback as a JSON string argument
                        // and to the bridge callback as rst["urls"].
                        if (showDelete && bundle != null) {
                            val jsonCallback = "javascript:deletePhotosCallback('${JsonUtils.toJsonString(bundle.getStringArrayList("urls"))}')"
                            (source as? IBrowserContainer)?.evaluateJavascript(jsonCallback)
                            callback?.let {
                                val rst = JSONObject()
                                rst["urls"] = bundle.getStringArrayList("urls")
                                it.onHandlerCallback(true, null, rst)
                            }
                        }
                    }
                })
            }
        }
        return "true"
    }

    override fun toggleKeyboard(
        source: IWVBridgeSource,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ): String {
        ThreadUtils.runOnMain {
            // A false or missing "show" hides the keyboard. That path needs an Activity context,
            // otherwise null is passed to hideKeyboardForActivity.
            val show = args?.getBoolean("show") ?: false
            if (show) {
                DeviceUtils.toggleSoftInput2(source.context)
            } else {
                val activity = source.context as? Activity
                DeviceUtils.hideKeyboardForActivity(activity)
            }
        }
        return "true"
    }

    override fun getClientInfo(): JSONObject {
        return CommonParamsUtils.getCommonParams()
    }

    override fun startRNByNative(
        source: IWVBridgeSource,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // Missing values fall back: bizId to IAuthenticateService.BIZ_ID, token to "", scene to
        // "normal", and gameId and windowFeature to 0. If the context is not a FragmentActivity
        // the method returns, and the callback is not called.
        val bizId = args?.getString("bizId")
        var token = ServiceLocator.getService(ILoginService::class.java)?.token
        val gameId: Long = args?.getLong("gameId") ?: 0L
        val windowFeature: Int = args?.getIntValue("windowFeature") ?: 0
        val scene: String? = args?.getString("scene")
        ServiceLocator.getService(IAuthenticateService::class.java)?.startRNByNative(source.context as? FragmentActivity ?: return, bizId ?: IAuthenticateService.BIZ_ID, token ?: "",
            windowFeature, scene ?: "normal", gameId,StartRNByNativeCallback(args, source, callback) )
    }

    override fun startRNRPByNative(
        source: IWVBridgeSource,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // Uses the same defaults and FragmentActivity check as startRNByNative, but calls
        // startRNRPByNative with its own callback.
        val bizId = args?.getString("bizId")
        var token = ServiceLocator.getService(ILoginService::class.java)?.token
        val gameId: Long = args?.getLong("gameId") ?: 0L
        val windowFeature: Int = args?.getIntValue("windowFeature") ?: 0
        val scene: String? = args?.getString("scene")
        ServiceLocator.getService(IAuthenticateService::class.java)?.startRNRPByNative(source.context as? FragmentActivity ?: return, bizId ?: IAuthenticateService.BIZ_ID, token ?: "",
            windowFeature, scene ?: "normal", gameId,StartRNRPByNativeCallback(args, source, callback) )
    }

    override fun startRPByNative(
        source: IWVBridgeSource,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // Uses the same defaults as startRNByNative without a gameId, and calls startRPByNative.
        val bizId = args?.getString("bizId")
        var token = ServiceLocator.getService(ILoginService::class.java)?.token
        val windowFeature: Int = args?.getIntValue("windowFeature") ?: 0
        val scene: String? = args?.getString("scene")
        ServiceLocator.getService(IAuthenticateService::class.java)?.startRPByNative(source.context as? FragmentActivity ?: return, bizId ?: IAuthenticateService.BIZ_ID, token ?: "",
            windowFeature, scene ?: "normal",StartRPByNativeCallback(args, source, callback) )
    }

    override fun refreshTrackId(source: IWVBridgeSource, params: JSONObject?): String {
        // Makes a new track id, which getTrackId then returns.
        BizLogBuilder.generateTrackId()
        return "true"
    }

    override fun getTrackId(source: IWVBridgeSource, params: JSONObject?): String {
        return BizLogBuilder.getTrackId()
    }

    /**
     * Each page field is taken from params first and otherwise filled from what the source
     * exposes. Null params log nothing.
     */
    override fun statBizLog(source: IWVBridgeSource, name: String?, params: JSONObject?) {
        if (params != null) {
            val acAction = params.getString("ac_action")
            var eventId = params.getString("event_id")
            // A missing event_id is derived from ac_action: "click" gives "2101", "show" gives
            // "2201" and anything else gives "".
            if (TextUtils.isEmpty(eventId)) {
                eventId = when (acAction) {
                    "click" -> "2101"
                    "show" -> "2201"
                    else -> ""
                }
            }
            var page = params.getString("page")
            // The page name comes from BizLogPage first, then from IContainerBridgeSource. For
            // other sources it keeps the params value.
            if (TextUtils.isEmpty(page)) {
                if (source is BizLogPage) {
                    page = source.getBizLogPageName()
                } else if (source is IContainerBridgeSource) {
                    page = source.getPageName()
                }
            }
            var pageCode = params.getString("spm_cnt")
            // When "spm_cnt" is missing, the page code is built from page together with "spm_c"
            // and "spm_d".
            if (TextUtils.isEmpty(pageCode)) {
                pageCode = BizLogBuilder.buildPageCode(page,
                    params.getString("spm_c"),
                    params.getString("spm_d"))
            }
            var pageArgs = params.getString("spm_url")
            // The "spm_url" fallback reads "spm" from the source's bundle. The "spm_pre" fallback
            // below reads "spm1". Both check BizLogPage before BaseFragment.
            if (TextUtils.isEmpty(pageArgs)) {
                if (source is BizLogPage) {
                    pageArgs = source.getBizLogPageBundleWrapper()?.getString("spm")
                } else if (source is BaseFragment) {
                    pageArgs = (source as BaseFragment).getBundleWrapper().getString("spm")
                }
            }

            var spmPre = params.getString("spm_pre")
            if (TextUtils.isEmpty(spmPre)) {
                if (source is BizLogPage) {
                    spmPre = source.getBizLogPageBundleWrapper()?.getString("spm1")
                } else if (source is BaseFragment) {
                    spmPre = (source as BaseFragment).getBundleWrapper().getString("spm1")
                }
            }

            val addArgs = params.getJSONObject("args")
            val builder = BizLogBuilder.create(acAction, eventId)
                .setPageDetails(page, pageCode, pageArgs, spmPre)
            // ignore_native_ut_log is added only when the caller's args lack it, and it is true
            // when the source type is "h5". Caller args are then added through addMapArgs.
            if (!(addArgs != null && addArgs.containsKey("ignore_native_ut_log"))) {
                builder.addArg("ignore_native_ut_log", source.getSourceType() == "h5")
            }
            builder.addArg("biz_log_source_type", source.getSourceType())
            builder.addMapArgs(addArgs?.toMap()).commit2()
        }
    }

}
