/*
 * Keeps connect session records per account, with one manager instance for each string key that
 * combines the connect component flavour, an account id and a biz id. Callers get a manager
 * through get or getUcId, which build the key and lazily create the instance in a shared
 * concurrent map. Sessions added to that manager are indexed by both target app code and target
 * biz id. pruneSessionKeys drops managers for accounts other than the current one, and
 * AccountObserver runs it after kick-off, login, logout and account destruction.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectImpl
import com.r2.diablo.sdk.passport.account.connect.imp.SimpleLoginCallback
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import app.account.DataProviderHolder
import account.PassportAccount
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 关联管理类
 */
class PassportConnectSessionManager : IPassportConnectSessionManager {
    /**
     * 存放关联会话列表
     * 按目标 appCode 与 bizId 索引，同一 key 只保留最后添加的会话
     */
    private val sessionMap = ConcurrentHashMap<String, ConnectSessionInfo>()

    /**
     * 添加关联中转会话
     * @param session 中转会话
     */
    override fun addSessionInfo(session: ConnectSessionInfo) {
        // 按目标 appCode 与 bizId 各存一份
        sessionMap[session.connectInfo.targetAppCode] = session
        // Because the same session is written under two keys, a later session that shares either
        // target value replaces the earlier one for that key only, so the earlier session can stay
        // reachable by its other key.
        sessionMap[session.connectInfo.targetBizId] = session
    }

    /**
     * 清理所有会话通信状态
     */
    override fun clearSessions() {
        sessionMap.clear()
    }

    /**
     * 获取关联中转会话
     * @param targetAppCode 目标AppCode，优先查找
     * @param targetBizId 目标BizId，AppCode 未命中时使用
     */
    override fun getSessionInfo(targetAppCode: String, targetBizId: String?): ConnectSessionInfo? {
        // A null biz id falls back to the empty-string key, which only hits if some stored session
        // had an empty target app code or biz id.
        return sessionMap[targetAppCode] ?: sessionMap[targetBizId ?: ""]
    }


    /**
     * 伴生对象：会话管理类工厂
     */
    companion object {
        /**
         * 按 localId 获取管理类，localId 为空时取当前账号的 localId
         */
        @JvmStatic
        fun get(localId: String? = null): IPassportConnectSessionManager {
            // If both the argument and the provider give null, the key holds the text
            // "localId_null".
            val realLocalId = localId ?: DataProviderHolder.getProvider().getLocalId()
            val key = buildSessionKey(
                PassportEntry.getContainerConfig().bizId, "localId_$realLocalId"
            )
            return getInstance(key)
        }

        /**
         * 按 key 获取管理类，不存在时创建
         * @param versionBizId 会话空间 key
         */
        @JvmStatic
        private fun getInstance(versionBizId: String): IPassportConnectSessionManager {
            // This is double-checked creation: the unlocked read covers the common case, and the
            // re-read inside the lock stops two threads from creating separate managers for the
            // same key.
            var manager: IPassportConnectSessionManager? = sessionManagerMap[versionBizId]
            if (manager == null) {
                synchronized(this) {
                    manager = sessionManagerMap[versionBizId]
                    if (manager == null) {
                        manager = PassportConnectSessionManager()
                        sessionManagerMap[versionBizId] = manager!!
                    }
                }
            }
            return manager!!
        }

        /**
         * 按 ucid 获取管理类，ucid 为空时取当前账号的 ucid
         */
        @JvmStatic
        fun getUcId(ucid: Long? = null): IPassportConnectSessionManager {
            val realUCid = ucid ?: DataProviderHolder.getProvider().getUcid()
            val key = buildSessionKey(
                PassportEntry.getContainerConfig().bizId, "ucid_$realUCid"
            )
            return getInstance(key)
        }

        private val sessionManagerMap = ConcurrentHashMap<String, IPassportConnectSessionManager>()

        // key 格式：新/老连接组件标记_类型与账号_bizId
        private fun buildSessionKey(versionBizId: String?, keyPrefix: String): String {
            // Example: if the connect component is PassportConnectImpl, the prefix is "ucid_42"
            // and the biz id is "abc", the key becomes "new_ucid_42_abc"; a null biz id is
            // formatted as "null".
            val lite = PassportAccount.getInstance().connectComponent?.javaClass?.simpleName ?: ""
            val version = if (lite == PassportConnectImpl::class.java.simpleName) {
                "new"
            } else {
                "old"
            }
            return String.format("%s_%s_%s", version, keyPrefix, versionBizId)
        }

        /**
         * 清理会话管理类：未初始化或未登录时全部清理，
         * 否则只保留当前账号（localId / ucid）对应的 key
         */
        fun pruneSessionKeys() {
            // When the account is not initialized or not logged in, there is no current account,
            // so every manager is discarded.
            if (!PassportAccount.getInstance().isInitialized ||
                !PassportAccount.getInstance().memberComponent.isLogin) {
                sessionManagerMap.clear()
                return
            }
            // Surviving keys are rebuilt with the provider's biz id, so a manager is kept only if
            // its key was built with the same biz id string.
            val versionBizId = DataProviderHolder.getProvider().getBizId()
            if (versionBizId == null) {
                return
            }
            val prunedMap = ConcurrentHashMap<String, IPassportConnectSessionManager>()
            val keyList = mutableListOf<String>()
            DataProviderHolder.getProvider().getLocalId()?.let { localId ->
                keyList.add(buildSessionKey(versionBizId, "localId_$localId"))
            }
            val ucid = DataProviderHolder.getProvider().getUcid()
            // Ucid values of zero or below count as absent and add no ucid key.
            if (ucid > 0L) {
                keyList.add(buildSessionKey(versionBizId, "ucid_$ucid"))
            }
            keyList.forEach { key ->
                sessionManagerMap[key]?.let { manager ->
                    prunedMap[key] = manager
                }
            }
            // After the swap, only managers whose keys match the current localId or ucid remain.
            sessionManagerMap.clear()
            sessionManagerMap.putAll(prunedMap)
        }

    }

    /**
     * Each callback lets the base class handle the event first, then prunes so only the current
     * account's managers remain.
     */
    class AccountObserver : SimpleLoginCallback(true) {
        override fun onKickOff(msg: String?) {
            super.onKickOff(msg)
            pruneSessionKeys()
        }

        override fun onLoginSuccess(loginTicket: LoginRespDTO) {
            super.onLoginSuccess(loginTicket)
            pruneSessionKeys()
        }

        override fun onLogout() {
            super.onLogout()
            pruneSessionKeys()
        }

        override fun onDestroyAccount() {
            super.onDestroyAccount()
            pruneSessionKeys()
        }
    }
}
