/*
 * Sends privacy and statistics tracking data to a server through fire-and-forget coroutines, along
 * with one suspending variant that reports whether the request went out. Every sender builds the
 * same form body with getStaticParams and posts it to the URL from getStatisticUrl. Most senders
 * also commit a local event through BizLogBuilder. Failures are either logged or, in
 * checkStatistics, turned into a business event that carries the stack trace.
 */
package com.gallafen.common.statcheck

import androidx.annotation.Keep
import anet.channel.strategy.ConnProtocol
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.DeviceId
import com.gallafen.common.http.HttpClientUtil
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.DiablobaseApp
import environment.EnvironmentChecker
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import org.json.JSONObject
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 打点检测
 */
@Keep
object StatisticsCheckUtil {

    /**
     * The host is chosen once, when the object is first initialised, so switching environments
     * afterwards does not change the target.
     */
    private val A_SERVER_DOMAIN = if (EnvironmentChecker.isProduction()) ("a.tradeplatform.example") else ("pre-a.tradeplatform.example")
    private const val STATISTIC_PATH ="/app/PrivateClickLog/statisPolicyClick"

    /**
     * Each call generates a new requestId, so two calls never share one. a1 to a3 are positional
     * slots whose meaning depends on the caller; statistics passes the privacy flag and step in a1
     * and a2.
     */
    internal fun getStaticParams(action: String?, a1: String? = null, a2: String? = null, a3: String? = null, needMoreParams: Boolean = false): Map<String, String> {
        val map: MutableMap<String, String> = mutableMapOf(
            "appKey" to DiablobaseApp.getInstance().options.appKey,
            "requestId" to UUID.randomUUID().toString(),
            "version" to DiablobaseApp.getInstance().options.appVersion
        )
        // If building the payload throws, the exception is swallowed and the map is returned with
        // only appKey, requestId and version, without a data entry.
        try {
            val data: MutableMap<String, String?> = mutableMapOf(
                "uuid" to (DeviceId.getDeviceUuid() ?: ""),
                "action" to action,
                "a1" to a1,
                "a2" to a2,
                "a3" to a3
            )
            // Only checkStatistics sets this flag; the privacy senders omit the utdid, the fixed
            // version fields and the timestamp args.
            if (needMoreParams) {
                data["utdid"] = DeviceUtils.getUtdid()
                data["versionCode"] = "9481"
                data["versionName"] = "9.48.1"
                data["args"] = JSONObject().put("ac_time", System.currentTimeMillis()).toString()
            }
            // The whole inner map is sent as a single JSON string under the form field data, not
            // as separate form fields.
            map["data"] = JSON.toJSONString(data)
        } catch (e: Exception) {
        }
        return map
    }

    internal fun getStatisticUrl(): String {
        return "${ConnProtocol.HTTPS.protocol}://$A_SERVER_DOMAIN$STATISTIC_PATH"
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun checkStatistics(action: String, a1: String? = null, a2: String? = null, a3: String? = null) {
        // The handler is registered under CoroutineExceptionHandler.Key, so an uncaught failure in
        // this block reaches handleException instead of the default handler. The block runs on
        // Dispatchers.IO, and its response is ignored.
        GlobalScope.launch(context = StatisticsExceptionHandler(CoroutineExceptionHandler.Key, action, a1, a2, a3) + Dispatchers.IO) {
            // 获取需要发送的统计参数
            val staticParams = getStaticParams(action, a1, a2, a3, true)
            // 发送统计请求
            HttpClientUtil.postFormAsync(getStatisticUrl(), staticParams)
        }
    }

    class  StatisticsExceptionHandler(key: CoroutineContext.Key<*>, private val action: String, private val a1: String?, private val a2: String?, private val a3: String?): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * The failure is recorded under the same action name, with the caller's arguments in k1 to
         * k3 and the full stack trace in k4.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            BizLogBuilder.createEvent(action)
                .addArg("k1", a1)
                .addArg("k2", a2)
                .addArg("k3", a3)
                .addArg("k4", exception.stackTraceToString())
                .commit2()
        }

    }


    @OptIn(DelicateCoroutinesApi::class)
    fun statistics(agreePrivacy: Boolean, step: Int) {
        val action = "privacy_statistics"
        // No dispatcher is given, so the block runs on Dispatchers.Default. Its try/catch keeps
        // exceptions from leaving the coroutine.
        GlobalScope.launch {
            try {
                // 获取需要发送的统计参数
                val staticParams = getStaticParams(action, agreePrivacy.toString(), step.toString())
                BizLogBuilder.createClickWithName(action)
                    .addArg("k1", agreePrivacy.toString())
                    .commit2()
                // 发送统计请求
                val response = HttpClientUtil.postFormAsync(getStatisticUrl(), staticParams)
                // A null response or null body is logged as an empty string.
                val body = response?.body?.bytes() ?: byteArrayOf()
                Logger.info("StatisticsCheckUtil response: ${String(body)}")
            } catch (ex: Exception) {
                Logger.info("StatisticsCheckUtil error: ${ex.message}")
                Logger.error(ex)
            }
        }
    }

    /**
     * 仅能保证通过接口上传，不保证返回是否成功
     */
    suspend fun statisticsSync(agreePrivacy: Boolean, step: Int): Boolean = suspendCoroutine { continuation ->
        val action = "privacy_statistics"
        // 结果只能回调一次
        var resumed = false
        // suspendCoroutine runs this block straight away on the caller's thread, and postForm
        // blocks there until the request finishes.
        try {
            // 获取需要发送的统计参数
            val staticParams = getStaticParams(action, agreePrivacy.toString(), step.toString())
            // 发送统计请求
            val response = HttpClientUtil.postForm(getStatisticUrl(), staticParams)
            // The flag is set before resuming so that a later exception while reading the body
            // does not resume the continuation a second time, which would throw. The result is
            // therefore true once postForm returns, even if the body read then fails.
            resumed = true
            continuation.resume(true)
            val body = response?.body?.bytes() ?: byteArrayOf()
            Logger.info("StatisticsCheckUtil response: ${String(body)}")
        } catch (ex: Exception) {
            Logger.info("StatisticsCheckUtil error: ${ex.message}")
            Logger.error(ex)
            if (!resumed) {
                continuation.resume(false)
            }
        }
    }

    /**
     * 打点弹窗
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun statisticsShow() {
        val action = "privacy_statistics_show"
        GlobalScope.launch {
            try {
                // 获取需要发送的统计参数
                val staticParams = getStaticParams(action)
                // The local show event is named privacy_statistics, while the posted action is
                // privacy_statistics_show.
                BizLogBuilder.createShowEvent("privacy_statistics")
                    .commit2()
                // 发送统计请求
                val response = HttpClientUtil.postFormAsync(getStatisticUrl(), staticParams)
                val body = response?.body?.bytes() ?: byteArrayOf()
                Logger.info("StatisticsCheckUtil response: ${String(body)}")
            } catch (ex: Exception) {
                Logger.info("StatisticsCheckUtil error: ${ex.message}")
                Logger.error(ex)
            }
        }
    }


}
