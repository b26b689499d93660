/*
 * Wraps each network request so its response can be checked for an upgrade demand, while every
 * callback is still passed on to the original chain callback. Headers are saved when the response
 * code arrives, and body chunks are collected as they come in. On finish, a non-image body is
 * parsed as JSON. When the first "ret" code's prefix is a known fail code and data.stateCode is
 * "NEED_UPGRADE", an upgrade dialog fragment opens. onResponseCode must come before onFinish, or
 * the stored headers are null and parsing is skipped.
 */
package com.gallafen.upgrade

import anetwork.channel.aidl.DefaultFinishEvent
import android.os.Bundle
import bytes.DataBuffer as ByteChunk
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import log.Logger
import interceptor.Callback2
import interceptor.Interceptor2
import java.util.concurrent.Future
import org.json.JSONObject

/**
 * 升级检查拦截器
 */
class UpgradeInterceptor: Interceptor2 {

    companion object

    /**
     * Only the text before the first "::" of ret[0] is compared, so
     * "FAIL_BIZ_NEED_UPGRADE::detail" matches.
     */
    private val failCodes = listOf("UNKNOWN_FAIL_CODE", "FAIL_BIZ_NEED_UPGRADE")

    override fun intercept(chain: Interceptor2.Chain): Future<*> {

        // The wrapping callback sees each event first and then forwards it, so downstream
        // consumers get the same events.
        return chain.proceed(chain.request(), UpgradeResponseCallback(chain, this))
    }

    private class UpgradeResponseCallback(private val chain: Interceptor2.Chain, private val interceptor: UpgradeInterceptor): Callback2 {

        /**
         * Holds the whole body collected so far; it is replaced when chunk index 1 arrives.
         */
        private var responseBytes: ByteArray? = null
        private var responseHeaders: Map<String, List<String >>? = null

        /**
         * Index 1 starts a new buffer and later indexes append by reallocating, e.g. chunks of 3
         * then 5 bytes give an 8-byte buffer with the second chunk at offset 3; a chunk with index
         * above 1 that arrives before any index 1 is dropped by the null check.
         */
        override fun onDataReceiveSize(index: Int, total: Int, byteArray: ByteChunk) {
            try {
                val size = byteArray.size()
                val data = ByteArray(size)
                if (size > 0) {
                    System.arraycopy(byteArray.bytes(), 0, data, 0, size)

                    if (index == 1) {
                        responseBytes = ByteArray(size)
                        System.arraycopy(data, 0, responseBytes, 0, size)
                    } else if (index > 1) {
                        // 追加到已接收的数据之后
                        responseBytes?.let {
                            val lastSize = it.size
                            val lastArr = ByteArray(lastSize)
                            System.arraycopy(it, 0, lastArr, 0, lastSize)
                            responseBytes = ByteArray(lastSize + size)
                            responseBytes?.let { responseArr ->
                                System.arraycopy(lastArr, 0, responseArr,0 , lastSize)
                                System.arraycopy(data, 0, responseArr, lastSize , size)
                            }
                        }
                    }
                }


            } catch (e: Exception) {
                Logger.error(e)
            }
            // Runs even when copying threw, so downstream always gets the chunk.
            chain.callback().onDataReceiveSize(index, total, byteArray)
        }

        /**
         * Without saved headers there is no parse; the lookup uses the exact lowercase key, and a
         * missing type counts as parseable.
         */
        private fun shouldParseBody(headers: Map<String, List<String>>?): Boolean {
            if (headers == null) return false
            val contentType = headers["content-type"]?.firstOrNull()
            if (!contentType.isNullOrEmpty() && contentType.contains("image/", ignoreCase = true)) {
                return false
            }
            return true
        }

        override fun onFinish(defaultFinishEvent: DefaultFinishEvent) {
            try {
                if (!shouldParseBody(responseHeaders)) {
                    chain.callback().onFinish(defaultFinishEvent)
                    return
                }
                responseBytes?.let { body ->
                    val jsonObject = JSONObject(body.decodeToString())
                    // The "api" value is passed to the dialog as its mtop name.
                    val api = jsonObject.optString("api")
                    val retAry = jsonObject.optJSONArray("ret")
                    if (retAry != null && retAry.length() > 0) {
                        val code = retAry[0] as String
                        code.split("::").takeIf { it.isNotEmpty() }?.let {
                            // split always yields at least one element, so without "::" the whole
                            // code is the key.
                            val key = it[0]
                            if (interceptor.failCodes.contains(key)) {
                                // 升级
                                val dataJsonObject = jsonObject.optJSONObject("data")
                                // optString yields an empty string for a missing stateCode, which
                                // never equals "NEED_UPGRADE".
                                showUpgradeDialog(api, dataJsonObject?.optString("stateCode"), dataJsonObject?.optString("extraErrMsg"))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
            // Reached after parsing or after a caught parse error, so onFinish is forwarded
            // exactly once on this path.
            chain.callback().onFinish(defaultFinishEvent)

        }

        private fun showUpgradeDialog(mTopName: String?, stateCode: String?, errMsg: String?) {
            // 需要升级
            if ("NEED_UPGRADE" == stateCode) {
                var title: String? = null
                var upDesc: String? = null
                // The message is split on backticks: "A`B`C" gives title A and description B, and
                // plain "A" leaves the description null.
                errMsg?.split("`")?.takeIf { it.isNotEmpty() }?.let {
                    title = it[0]
                    upDesc = if (it.size > 1) it[1] else null
                }
                GundamxFramework.getInstance().environment.startDialogFragment(UpgradeInterceptorDialogFragment::class.java.name, Bundle().apply {
                    putString("param_title", title)
                    putString("param_desc", upDesc)
                    putString("param_mtop_name", mTopName)
                })
            }

        }
        /**
         * The stored headers are what shouldParseBody reads later in onFinish.
         */
        override fun onResponseCode(responseCode: Int, headers: Map<String, List<String>>) {
            // 保存 http 头
            responseHeaders = headers
            chain.callback().onResponseCode(responseCode, headers)
        }
    }
}
