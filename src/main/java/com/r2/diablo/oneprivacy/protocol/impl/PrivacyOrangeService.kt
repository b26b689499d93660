/*
 * Fetches the list of privacy-protocol URLs from the Orange remote-config group and reports the
 * ones the user should be shown. getProtocolUrls registers an update listener and also reads the
 * current configs at once, so both paths end in getProtocolUrlsWithRemoteConfig. That method
 * parses the protocols JSON, keeps only entries that getProtocolVersion marks as needing an
 * update, and tags each kept URL with a protocol_ver query parameter. The callback can therefore
 * fire more than once: once immediately and again on each config update.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.r2.diablo.oneprivacy.protocol.IPrivacyService
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.util.L
import com.taobao.orange.OrangeConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList

/**
 * 用于协议的网络管理
 */
open class PrivacyOrangeService : IPrivacyService {

    override fun getProtocolUrls(
        lastAgreeTime: Long,
        callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>
    ) {
        startRemoteConfig(lastAgreeTime, callback)
    }

    /**
     * 通过拉取orange后台获取隐私协议Url
     */
    private fun startRemoteConfig(
        lastAgreeTime: Long,
        callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>
    ) {
        try {
            // Each call registers another listener, so repeated getProtocolUrls calls cause
            // repeated callbacks when the group updates.
            OrangeConfig.getInstance().registerListener(
                arrayOf(PRIVACY_CONFIG_ALL),
                { _, _ ->
                    val configs: Map<String, String>? = OrangeConfig.getInstance()
                        .getConfigs(PRIVACY_CONFIG_ALL)
                    getProtocolUrlsWithRemoteConfig(configs, lastAgreeTime, callback)
                }, true
            )
            // This reads synchronously after registering, so results already cached locally are
            // delivered without waiting for an update.
            val configs: Map<String, String>? = OrangeConfig.getInstance()
                .getConfigs(PRIVACY_CONFIG_ALL)
            getProtocolUrlsWithRemoteConfig(configs, lastAgreeTime, callback)
        } catch (e: ClassNotFoundException) {
            //没有OrangeConfig
            callback.onFailure("NO_ORANGE", e.message)
        } catch (e: NoClassDefFoundError) {
            callback.onFailure("NO_ORANGE", e.message)
        }
    }

    fun getProtocolUrlsWithRemoteConfig(
        configs: Map<String, String>?,
        lastAgreeTime: Long,
        callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>
    ) {
        // Missing or empty config returns without calling the callback at all, so the caller hears
        // nothing until a listener update brings data.
        if (configs == null || configs.isEmpty()) {
            L.debug("getProtocolUrlsWithRemoteConfig: NO_PRIVACY_CONFIG_ALL")
            return
        }
        val urlsStr = configs[PRIVACY_CONFIG_PROTOCOLS]
        if (urlsStr.isNullOrEmpty()) {
            L.debug("getProtocolUrlsWithRemoteConfig: NO_PRIVACY_CONFIG_PROTOCOLS")
            return
        }
        try {
            val protocolList = Gson().fromJson(urlsStr, ProtocolList::class.java)
            // A null parse result or an empty list also returns silently, with no onSuccess and no
            // onFailure.
            if (protocolList?.protocolInfoList.isNullOrEmpty()) return
            val licenseUrls = LinkedList<ProtocolInfo>()
            // Entries whose version is null are dropped, so onSuccess may receive an empty list
            // when nothing changed since the last agreement.
            protocolList!!.protocolInfoList!!.forEach { protocolInfo ->
                val version = getProtocolVersion(protocolInfo, lastAgreeTime)
                if (!TextUtils.isEmpty(version)) {
                    // The original url is overwritten with the version-tagged one; for example, an
                    // updateTime of 1000 ms after lastAgreeTime yields protocol_ver formatted from
                    // that updateTime.
                    val uri = Uri.parse(protocolInfo.url)
                        .buildUpon()
                        .appendQueryParameter(
                            "protocol_ver",
                            version
                        )
                        .build()
                    protocolInfo.url = uri.toString()
                    licenseUrls.add(protocolInfo)
                }
            }
            callback.onSuccess(licenseUrls)
        } catch (e: Throwable) {
            callback.onFailure("PARSER_ERROR", e.message)
        }
    }

    /**
     * 获得协议的最新版本, 如果不需要更新，则返回空
     *
     * @param protocolInfo  协议
     * @param lastUpdateTime 上次更新时间
     * @return 如果需要更新，返回对应的服务器上协议的版本
     *          不需要更新返回空
     */
    @SuppressLint("SimpleDateFormat")
    fun getProtocolVersion(protocolInfo: ProtocolInfo?, lastUpdateTime: Long): String? {
        // A null protocolInfo throws here.
        val updateTime = protocolInfo!!.updateTime
        // Three cases apply. With last=500 and update=1000, 1000 is used. With last=update=1000,
        // 1001 is used, so an equal time still counts as needing display. With last=2000 and
        // update=1000, the result is 0, which means no update.
        val resultUpdateTime = if (lastUpdateTime < updateTime) updateTime else {
            if (lastUpdateTime == updateTime) updateTime + 1 else 0L
        }
        // The version is the yyMMdd date of the chosen millisecond time in the device's default
        // time zone.
        return if (resultUpdateTime == 0L) null
        else SimpleDateFormat("yyMMdd").format(Date(resultUpdateTime))
    }

    companion object {
        /**
         * orange分组的key
         */
        protected const val PRIVACY_CONFIG_ALL = "one_privacy_config"
        protected const val PRIVACY_CONFIG_PROTOCOLS = "one_privacy_protocols"
    }
}
