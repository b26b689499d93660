/*
 * Keeps the user's privacy consent state in a dedicated local storage area and checks remote
 * protocols for updates. A single lazily created instance is configured through init, which
 * supplies the dialog factory, the service that fetches protocol lists and the stats hook. Until
 * init runs, the config is a default build and the service is null. Agreement and disagreement are
 * separate flags, and writing either one clears the other. Agreement times are kept per protocol
 * name, with the host time as fallback, and checkPrivacyUpgrade compares fetched update times
 * against them.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import executor.MainThreadExecutor
import java.util.LinkedList

/**
 * 隐私协议服务类
 *
 */
@Suppress("unused")
class PrivacyProtocolManager private constructor() {
    private var protocolConfig: ProtocolConfig = ProtocolConfig.Builder().build()
    private var privacyService: IPrivacyService? = null
    private val localStorage: DiablobaseLocalStorage
    /**
     * Assigned only in init; reading it earlier throws.
     */
    lateinit var privacyProtocolFactory: IPrivacyProtocol.Factory

    var protocolStat: IPrivacyProtocolStat? = null
        private set

    init {
        // Every key used by this class is read and written in this storage instance.
        localStorage = DiablobaseLocalStorage.getInstance("diablo-protocol", true)
    }

    fun init(protocolConfig: ProtocolConfig) {
        this.protocolConfig = protocolConfig
        privacyProtocolFactory = protocolConfig.protocolFactory
        privacyService = protocolConfig.serviceFactory.create()
        protocolStat = protocolConfig.protocolStat
    }

    /**
     * 保存用户已同意协议标记
     */
    fun agreeProtocol(agreeTime: Long? = null) {
        // Sets the agree flag, the host agreement time (now when agreeTime is null) and the app
        // version code at agreement, then removes any disagree flag so the two states do not
        // coexist.
        save(KEY_IS_USER_AGREE, true)
        save(KEY_PRIVACY_LAST_AGREE_TIME, agreeTime ?: System.currentTimeMillis())
        localStorage.put(KEY_PRIVACY_LAST_VERSION_CODE, DiablobaseApp.getInstance().options.appVersionCode)
        clearDisagreement()
    }

    /**
     * 设置某个协议的同意时间
     *
     * @param name 协议名称
     * @param agreeTime 同意时间，为空时取当前时间
     */
    fun setAgreeTime(name: String? = null, agreeTime: Long? = null) {
        var time = agreeTime
        if (time == null) {
            time = System.currentTimeMillis()
        }
        // A null or empty name targets the host key; otherwise the key gets a suffix, e.g. name
        // terms writes privacy_last_agree_protocol_time_terms.
        if (name.isNullOrEmpty()) {
            save(KEY_PRIVACY_LAST_AGREE_TIME, time)
        } else {
            save("${KEY_PRIVACY_LAST_AGREE_TIME}_$name", time)
        }
    }

    /**
     * 获取某个协议的同意时间
     *
     * @param name 协议名称，为空时返回宿主协议的同意时间
     */
    fun getAgreeTime(name: String? = null): Long {
        val time: Long
        // For a named protocol the default is the host agreement time, so a protocol never agreed
        // on its own inherits the host time; the host lookup itself defaults to 0.
        if (name.isNullOrEmpty()) {
            time = 0
        } else {
            time = getAgreeTime()
            return get("${KEY_PRIVACY_LAST_AGREE_TIME}_$name", time)
        }
        return get(KEY_PRIVACY_LAST_AGREE_TIME, time)
    }

    /**
     *
     * 清除用户已同意协议标记
     */
    fun clearAgreement() {
        // Only the three host keys are removed; per-protocol time keys written by setAgreeTime
        // stay readable through getAgreeTime.
        remove(KEY_IS_USER_AGREE)
        remove(KEY_PRIVACY_LAST_AGREE_TIME)
        remove(KEY_PRIVACY_LAST_VERSION_CODE)
    }

    /**
     * 保存协议已展示标记
     */
    fun markProtocolShown() {
        save(KEY_IS_USER_SHOWN, true)
        save(KEY_PRIVACY_LAST_SHOW_TIME, System.currentTimeMillis())
    }

    @get:JvmName("hasShownProtocols")
    val hasShownProtocols: Boolean
        get() = get(KEY_IS_USER_SHOWN, false)

    /**
     * 保存用户已拒绝协议标记
     */
    fun disagreeProtocol() {
        save(KEY_IS_USER_DISAGREE, true)
        // Clearing agreement after setting the disagree flag leaves hasAgreedProtocol false.
        clearAgreement()
    }

    /**
     * 是否已经签署了宿主协议
     */
    fun hasAgreedProtocol(): Boolean {
        return get(KEY_IS_USER_AGREE, false)
    }

    /**
     * 是否已经拒绝了宿主协议
     */
    fun hasDisagreedProtocol(): Boolean {
        return get(KEY_IS_USER_DISAGREE, false)
    }

    /**
     * 宿主协议的最后一次签署时间
     */
    val lastAgreeTime: Long
        get() = localStorage.getLong(KEY_PRIVACY_LAST_AGREE_TIME)

    fun clearDisagreement() {
        remove(KEY_IS_USER_DISAGREE)
    }

    /**
     * 检查协议是否有有升级
     *
     */
    fun checkPrivacyUpgrade(activity: Activity?,
                            cb: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>?) {
        // Without a service, which only init sets, the call returns silently and the callback is
        // never invoked.
        if (privacyService == null) {
            return
        }

        privacyService!!.getProtocolUrls(lastAgreeTime, object
            : IPrivacyService.DataCallback<LinkedList<ProtocolInfo>> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                cb?.onFailure(errorCode, errorMessage)
            }

            override fun onSuccess(data: LinkedList<ProtocolInfo>?) {

                // A null or empty response ends here without calling onSuccess, so callers get no
                // signal in this case.
                if (data.isNullOrEmpty()) {
                    return
                }

                val upgradeProtocolInfos = LinkedList<ProtocolInfo>()
                for (protocolInfo in data) {
                    // A protocol counts as upgraded when its update time is later than its stored
                    // agreement time; e.g. with the host agreed at 1000 and no own time,
                    // updateTime 1500 is included and 900 is not.
                    if (protocolInfo.updateTime > getAgreeTime(protocolInfo.name)) {
                        upgradeProtocolInfos.add(protocolInfo)
                    }
                }

                // Also returns without calling the callback when no protocol is newer.
                if (upgradeProtocolInfos.isEmpty()) {
                    return
                }

                // With no callback, the manager shows the upgrade dialog itself on the main thread
                // with the upgraded protocols only.
                if (cb == null) {
                    //展示协议更新弹窗
                    MainThreadExecutor.post {
                        // The activity captured at call time is used later on the main thread;
                        // showUpgradeDialog returns null if it is null or finishing by then.
                        PrivacyFacade.showUpgradeDialog(activity, upgradeProtocolInfos)
                    }
                }

                cb?.onSuccess(upgradeProtocolInfos)
            }
        })
    }

    private fun save(key: String, value: Boolean) {
        localStorage.put(key, value)
    }

    private fun save(key: String?, value: Long) {
        localStorage.put(key, value)
    }

    private fun get(key: String, defaultValue: Boolean): Boolean {
        return localStorage.getBool(key, defaultValue)
    }

    /**
     * A null default becomes 0 before the storage read.
     */
    private operator fun get(key: String?, defaultValue: Long?): Long {
        var value = defaultValue
        if (value == null) {
            value = 0L
        }
        return localStorage.getLong(key, value)
    }

    private fun remove(key: String?) {
        localStorage.remove(key)
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { PrivacyProtocolManager() }

        @JvmStatic
        @Synchronized
        fun getInstance(): PrivacyProtocolManager {
            return instance
        }

        /**
         * 是否同意隐私政策
         */
        private const val KEY_IS_USER_AGREE = "has_agree_protocol"

        /**
         * 是否拒绝隐私政策
         */
        private const val KEY_IS_USER_DISAGREE = "has_disagree_protocol"

        /**
         * 是否已经弹框告知隐私政策
         */
        private const val KEY_IS_USER_SHOWN = "has_shown_protocol"

        /**
         * 同意协议时的应用版本号
         */
        private const val KEY_PRIVACY_LAST_VERSION_CODE = "privacy_last_agree_protocol_version_code"

        /**
         * 同意协议时间
         */
        private const val KEY_PRIVACY_LAST_AGREE_TIME = "privacy_last_agree_protocol_time"

        /**
         * 最后一次显示协议时间
         */
        private const val KEY_PRIVACY_LAST_SHOW_TIME = "privacy_last_show_protocol_time"
    }
}
