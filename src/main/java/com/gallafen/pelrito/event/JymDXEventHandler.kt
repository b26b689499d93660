/*
 * Turns a DinamicX event into a call to a web bridge handler, for just two actions named by the
 * first event argument. "previewPicsWithThumbnails" becomes the async "previewPhotos" call, with
 * its parameters built from the extra arguments. "closeWindow" becomes a sync call with empty
 * parameters. Any other action, or a missing first argument, is ignored. The handler is found on
 * the DiablobaseWebView singleton under the "dx" key, and a JSONException during dispatch is
 * logged as a tech event.
 */
package com.gallafen.pelrito.event

import android.text.TextUtils
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.ext.getDiabloWVHandler
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.container.IHybridContainer
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.base.webview.DiablobaseWebView
import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent

@Deprecated(
    message = "已废弃，请使用事件链"
)
class JymDXEventHandler(browserContainer: IHybridContainer?): DXAbsEventHandler() {
    /**
     * Nothing is dispatched while this is null, although the arguments are still parsed.
     */
    var browserContainer: IHybridContainer? = browserContainer
    override fun handleEvent(
        event: DXEvent,
        args: Array<Any?>?,
        runtimeContext: DXRuntimeContext
    ) {
        if (args == null || args.isEmpty()) {
            return
        }
        // A first argument that is not a String ends handling silently, like a missing one.
        var url: String = (args[0] as? String) ?: return

        var k1 = JSONObject()
        if (TextUtils.isEmpty(url)) {
            return
        }
        var needAsync = false
        // The action is renamed before the handler lookup. Positional arguments 1 to 3 are copied
        // only if present, so three args give "urls" and "position" but no "desc".
        if ("previewPicsWithThumbnails" == url) {
            needAsync = true
            url = "previewPhotos"
            if (args.size > 1) {
                k1["urls"] = args[1]
            }
            if (args.size > 2) {
                k1["position"] = args[2] //position
            }
            if (args.size > 3) {
                k1["desc"] = args[3]
            }
        } else if ("closeWindow" != url) {
            return
        }
        try {
            browserContainer?.let { ctn ->
                if (needAsync) {
                    var webView = DiablobaseWebView.getInstance()
                    webView.getDiabloWVHandler(url, "dx")
                        ?.handleAsync(ctn, url, k1) { _, _, _ -> }
                } else {
                    var webView = DiablobaseWebView.getInstance()
                    webView.getDiabloWVHandler(url, "dx")
                        ?.handleSync(ctn, url, k1)
                }
            }
        } catch (e: JSONException) {
            BizLogBuilder.createTech("dx_bridge_error")
                .addArg("url", url)
                .addArg("k1", k1)
                .addArg("message", ThrowableUtils.getRootMessage(e))
                .commit2()
        }
    }

}
