/*
 * Reports privacy-policy events to a remote endpoint by posting a form built from app options, a
 * fresh request id and a JSON "data" payload holding the device uuid and an action.
 * getStaticParams builds the parameters and statisticUrl supplies the target. Three entry points
 * send them: statisticsSync suspends its caller until the post returns and reports the outcome as
 * a Boolean, while statistics and statisticsShow launch on GlobalScope, also commit a StatBuilder
 * event, and only log the result. Each entry point catches and logs exceptions rather than
 * throwing them.
 */
package com.gallafen.privacy.util

import androidx.annotation.Keep
import anet.channel.strategy.ConnProtocol
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.DeviceId
import com.gallafen.common.stat.StatBuilder
import com.gallafen.common.http.HttpClientUtil
import com.r2.diablo.base.DiablobaseApp
import environment.EnvironmentChecker
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2

@Keep
object PrivacyStatisticsUtil {
    /**
     * Chosen once when the object is first used, so a later change to EnvironmentChecker.isProduction() does
     * not switch the domain.
     */
    private val A_SERVER_DOMAIN = if (EnvironmentChecker.isProduction()) "a.market.example" else "pre-a.market.example"
    private const val STATISTIC_PATH = "/app/PrivateClickLog/statisPolicyClick"

    /**
     * a1 to a3 are free-form slots; the entry points pass agreePrivacy and step as strings, so
     * true and 3 become "true" and "3" while a3 stays null.
     */
    private fun getStaticParams(
        action: String,
        a1: String? = null,
        a2: String? = null,
        a3: String? = null
    ): Map<String, String?> {
        // These entries are added outside the try, so they are still sent when building "data"
        // fails; requestId differs on every call.
        val statisticParams = mutableMapOf<String, String?>(
            "appKey" to DiablobaseApp.getInstance().options.appKey,
            "requestId" to UUID.randomUUID().toString(),
            "version" to DiablobaseApp.getInstance().options.appVersion
        )
        try {
            // A null device uuid is sent as an empty string rather than null.
            statisticParams["data"] = JSON.toJSONString(
                mapOf(
                    "uuid" to (DeviceId.getDeviceUuid() ?: ""),
                    "action" to action,
                    "a1" to a1,
                    "a2" to a2,
                    "a3" to a3
                )
            )
        } catch (e: Exception) {
            // the params are sent without the "data" entry
        }

        return statisticParams
    }

    /**
     * 打点
     * @param agreePrivacy 是否同意隐私
     * @param step 步骤编号
     */
    suspend fun statisticsSync(agreePrivacy: Boolean, step: Int): Boolean = suspendCoroutine { continuation ->
        try {
            val params = getStaticParams(
                "privacy_statistics",
                agreePrivacy.toString(),
                step.toString()
            )

            // An exception from building params or posting goes to the catch, which resumes with
            // false, so true only means the post returned without throwing.
            val response = HttpClientUtil.postForm(
                statisticUrl,
                params
            )
            // the result is delivered before the response body is read
            continuation.resume(true)
            // runCatching keeps a failure while reading or logging the body out of the catch
            // block, where a second resume would throw.
            runCatching { Logger2.debug("PrivacyStatisticsUtil response: ${String(response?.body?.bytes() ?: byteArrayOf())}") }
        } catch (e: Exception) {
            Logger2.debug("PrivacyStatisticsUtil error: ${e.message}")
            Logger2.error(e)
            continuation.resume(false)
        }
    }

    /**
     * Rebuilt on each access from the scheme of ConnProtocol.HTTPS, "://", the fixed domain and
     * the path.
     */
    private val statisticUrl: String
        get() = ConnProtocol.HTTPS.protocol + "://$A_SERVER_DOMAIN$STATISTIC_PATH"

    /**
     * 打点
     * @param agreePrivacy 是否同意隐私
     * @param step 步骤编号
     */
    fun statistics(agreePrivacy: Boolean, step: Int) {
        // Returns at once, so the caller never learns whether the post succeeded.
        GlobalScope.launch {
            try {
                val params = getStaticParams(
                    "privacy_statistics",
                    agreePrivacy.toString(),
                    step.toString()
                )
                // The local event carries only agreePrivacy as k1; step reaches only the server
                // post.
                StatBuilder.newEvent("privacy_statistics")
                    .put("k1", agreePrivacy.toString())
                    .commit()

                val response = HttpClientUtil.postFormAsync(
                    statisticUrl,
                    params
                )
                Logger2.debug("PrivacyStatisticsUtil response: ${String(response?.body?.bytes() ?: byteArrayOf())}")
            } catch (e: Exception) {
                Logger2.debug("PrivacyStatisticsUtil error: ${e.message}")
                Logger2.error(e)
            }
        }
    }

    /**
     * 打点
     */
    fun statisticsShow() {
        GlobalScope.launch {
            try {
                // No a1 to a3 arguments are given, so the payload carries only the uuid and this
                // action.
                val params = getStaticParams("privacy_statistics_show")
                StatBuilder.newShowEvent("privacy_statistics").commit()

                val response = HttpClientUtil.postFormAsync(
                    statisticUrl,
                    params
                )
                Logger2.debug("PrivacyStatisticsUtil response: ${String(response?.body?.bytes() ?: byteArrayOf())}")
            } catch (e: Exception) {
                Logger2.debug("PrivacyStatisticsUtil error: ${e.message}")
                Logger2.error(e)
            }
        }
    }
}
