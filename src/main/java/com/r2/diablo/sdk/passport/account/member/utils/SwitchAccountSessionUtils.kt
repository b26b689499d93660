/*
 * Keeps an in-memory list of LoginRespDTO sessions for account switching, mirrored as a JSON array
 * under the "sessionList" key in DiablobaseLocalStorage. loadSessions reads that JSON,
 * deduplicates it by localId and replaces the list. Adding, updating, removing and clearing each
 * change the list and then rewrite storage straight away. Sessions are matched by passportId, and
 * the lastLoginTime stamped on each add decides which session getClosestUserInfo returns.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.ktx.toQueryInfo as toQueryUserInfo
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

/**
 * 账号会话管理工具类
 * 负责处理账号切换过程中的会话缓存、存储、查询等操作
 */
object SwitchAccountSessionUtils {

    // 延迟初始化的会话列表
    private val sessionList by lazy {
        // The list stays empty until loadSessions or addOrUpdateSession fills it, so readers see
        // nothing stored earlier until loadSessions has run.
        mutableListOf<LoginRespDTO>()
    }

    /**
     * 找到最接近目标时间的登录会话
     * @param loginRespDTOList 登录会话列表
     * @param targetTime 目标时间戳
     * @return 最接近目标时间的登录会话，如果列表为空则返回null
     */
    private fun findClosestLoginSession(loginRespDTOList: List<LoginRespDTO>, targetTime: Long): LoginRespDTO? {
        var closestSession: LoginRespDTO? = null
        var minTimeDifference = Long.MAX_VALUE

        // The strict less-than keeps the earlier session on a tie, and an empty list returns null.
        // Example: with target 1000 and times 900 then 1100, both differ by 100, so the 900
        // session wins.
        for (session in loginRespDTOList) {
            // 计算当前会话时间和目标时间的绝对差值
            val timeDifference = Math.abs(session.lastLoginTime - targetTime)

            // 找到时间差最小的会话
            if (timeDifference < minTimeDifference) {
                minTimeDifference = timeDifference
                closestSession = session
            }
        }
        return closestSession
    }

    /**
     * 获取指定会话在会话列表中的索引
     * @param loginSession 要查找的登录会话
     * @return 索引位置，-1表示不存在
     */
    private fun indexOfSession(loginSession: LoginRespDTO): Int {
        //没有通行证信息
        if (loginSession.userBasicInfo == null) return -1
        // 根据通行证ID匹配
        return sessionList.indexOfFirst {
            // Matching uses passportId alone, so a repeat login for the same passport replaces the
            // stored entry in place.
            loginSession.userBasicInfo?.passportId == it.userBasicInfo.passportId
        }
    }

    /**
     * 根据localId对会话列表去重，同账号下非迁移数据具有更高优先级
     * @param data 原始会话列表
     */
    private fun deduplicateSessions(data: MutableList<LoginRespDTO>) {
        // Sessions without a localId share the empty key and are all kept, while each non-empty
        // localId keeps one entry. Example: for one localId with migrated A and non-migrated B, B
        // is kept; if both are migrated, the first in stored order is kept.
        val loggedInAccounts = data.groupBy { it.userBasicInfo?.localId ?: "" }
        val loggedInAccountsMigrate = mutableMapOf<String, MutableList<LoginRespDTO>>()
        loggedInAccounts.forEach { entry ->
            val localId = entry.key
            val loginRespDtoList = mutableListOf<LoginRespDTO>()
            if(localId.isEmpty()){
                loginRespDtoList.addAll(entry.value)
            }else{
                val accountNotMigrate = entry.value.filter { !it.isMigrate }.toMutableList()
                if (accountNotMigrate.isNotEmpty()){
                    loginRespDtoList.add(accountNotMigrate[0])     //存在非迁移数据时，优先选择非迁移数据作为同账号唯一性依据
                }else if (entry.value.isNotEmpty()){
                    loginRespDtoList.add(entry.value[0])
                }
            }
            loggedInAccountsMigrate[localId] = loginRespDtoList
        }
        // groupBy and mutableMapOf keep insertion order, so the result follows the order in which
        // each localId first appears.
        val loggedInAccountsList = loggedInAccountsMigrate.values.flatten()
        // The shared list is cleared and refilled, so any sessions added in memory before
        // loadSessions are overwritten, and the result is then persisted.
        sessionList.clear()
        sessionList.addAll(loggedInAccountsList)
        // 保存去重后的会话列表
        DiablobaseLocalStorage.getInstance().put(key, JSON.toJSONString(sessionList))
    }

    private const val key = "sessionList"

    /**
     * 添加或更新会话
     * @param loginSession 登录会话对象
     * @param oldSessionId 被更新的会话id（更新时需要传入）
     */
    fun addOrUpdateSession(loginSession: LoginRespDTO, oldSessionId: String? = null) {
        // A session without a passportId is ignored and never stored.
        if (loginSession.userBasicInfo?.passportId == null) return
        //更新session，移除旧session
        if (!TextUtils.isEmpty(oldSessionId)) {
            // Only the first entry that is migrated and whose passportId equals both oldSessionId
            // and its own sessionId is removed.
            val index = sessionList.indexOfFirst {
                ( it.userBasicInfo?.passportId == oldSessionId &&
                        it.userBasicInfo?.passportId == it.sessionInfo?.sessionId &&
                        it.isMigrate )
            }
            if (index != -1) {
                sessionList.removeAt(index)
            }
        }
        // 设置当前登录时间
        loginSession.lastLoginTime = System.currentTimeMillis()
        // 根据通行证ID更新或者添加新会话
        val index = indexOfSession(loginSession)

        // An existing passport is replaced at its current position, which keeps list order; a new
        // one is appended at the end.
        if (index != -1) {
            //切号登录时不上报重复添加
            if(loginSession.loginType != LoginType.SWITCH_LOGIN){
                PassportStatLogger.buildLog("switch_login_repeat_cache_session")
                    .commitAsyncTimed()
            }
            sessionList[index] = loginSession
        } else {
            sessionList.add(loginSession)
        }
        // 保存到本地存储
        DiablobaseLocalStorage.getInstance().put(key, JSON.toJSONString(sessionList))
    }

    /**
     * 清空并删除所有会话记录
     */
    fun clearSessions() {
        // The stat event is sent only when more than one session exists, but the list is cleared
        // either way.
        if (sessionList.size > 1) {
            val builder = PassportStatLogger.buildLog("clean_switch_login_session")
            builder.addParam("a1", joinPassportIds())
            builder.commitAsyncTimed()
        }
        sessionList.clear()
        //本地存储仅设置为空
        DiablobaseLocalStorage.getInstance().put(key, "")
    }

    /**
     * 根据通行证ID查找会话
     * @param passportId 通行证ID
     * @return 匹配的会话对象，不存在则返回null
     */
    fun getSessionByPassportId(passportId: String): LoginRespDTO? {
        // Returns the first session whose passportId matches, or null when none does.
        val index = sessionList.indexOfFirst { it.userBasicInfo.passportId == passportId }
        if (index == -1) return null
        return sessionList[index]
    }

    /**
     * 获取所有用户信息列表（转换为QueryUserInfo对象）
     * @return QueryUserInfo对象列表
     */
    fun getQueryUserInfoList(): List<QueryUserInfo> {
        // Converts the sessions in list order through the imported toQueryInfo extension; an empty
        // list gives an empty result.
        var list = mutableListOf<QueryUserInfo>()
        sessionList.forEach {
            list.add(it.toQueryUserInfo())
        }
        return list
    }

    /**
     * 获取最接近当前时间的用户信息
     * @return QueryUserInfo对象，最接近当前时间的会话，如果列表为空则返回null
     */
    fun getClosestUserInfo(): QueryUserInfo? {
        // Because lastLoginTime is set to the current time on each add, the most recently added or
        // updated session is normally the closest one.
        val closestUserInfo = findClosestLoginSession(sessionList, System.currentTimeMillis())?.toQueryUserInfo()
        return closestUserInfo
    }

    /**
     * A linear scan that returns the first match, or null when none matches.
     */
    fun findSessionByPassportId(passportId: String): LoginRespDTO? {
        for (account in sessionList) {
            if (account.userBasicInfo?.passportId == passportId) {
                return account
            }
        }
        return null
    }

    /**
     * 从本地存储加载会话列表，并进行去重
     * @return 加载并处理后的会话列表
     */
    fun loadSessions(): MutableList<LoginRespDTO> {
        // Any exception is printed and swallowed, and a null parse result also leaves sessionList
        // unchanged. The method returns the live shared list rather than a copy, so edits made by
        // the caller change it directly.
        try {
            val jsonString = DiablobaseLocalStorage.getInstance().getString(key, "")
            JSON.parseArray(
                jsonString,
                LoginRespDTO::class.java
            )?.let { deduplicateSessions(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sessionList
    }

    /**
     * 根据通行证ID删除会话，并保存更新后的结果
     * @param passportId 通行证ID
     */
    fun removeSession(passportId: String): Boolean {
        // The passport of the current login ticket cannot be removed, so asking to remove it
        // returns false and changes nothing.
        MainLoginService.instanceLazy.getLoginTicket().also {
            //不能删除当前登录的账号
            if (it?.userBasicInfo?.passportId == passportId) return false
        }
        val index = sessionList.indexOfFirst { it.userBasicInfo?.passportId == passportId }
        // Storage is rewritten and the delete stat is sent only when a match was actually removed.
        if (index != -1) {
            sessionList.removeAt(index)
            // 保存更新后的列表
            DiablobaseLocalStorage.getInstance().put(key, JSON.toJSONString(sessionList))
            val builder = PassportStatLogger.buildLog("switch_login_delete_session")
            builder.addParam("a1", passportId)
            builder.commitAsyncTimed()
        }
        return index != -1
    }

    /**
     * 将所有会话的passportId与登录时间连接成字符串，用逗号分隔（用于日志）
     * @return 拼接好的字符串
     */
    private fun joinPassportIds(): String {
        // joinToString separates entries with ", ", and a null passportId is concatenated as
        // "null", for example "p1.100, null.200".
        return sessionList.joinToString { loginRespDTO ->
            loginRespDTO.userBasicInfo?.passportId + "." + loginRespDTO.lastLoginTime
        }
    }
}
