/*
 * Batches IM user lookups. Each getUserInfo call moves to the main thread and is either answered
 * from an in-memory cache keyed by uid and bizType or queued. A delayed runnable then sends one
 * getImUserList request for the queued uids of a single bizType. The response is handled on the UI
 * thread, where users are cached and each queued callback receives its user or null. Only one
 * batch is posted or in flight at a time, and after each batch the next pending bizType is
 * scheduled.
 */
package com.gallafen.mall.usercenter

import android.os.Looper
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import request.RequestParams2 as RequestParamsKtx
import thread.ThreadUtils

/**
 * 老版本兼容IM用户
 */
object UserListImpl {
    private val userApi = MtopServiceFactory.create(UserCenterApi::class.java)
    // 请求缓存池
    private val pendingCallbacks = hashMapOf<String, MutableList<LoadUserCallback>>()
    /**
     * The bizId of each bizType with calls in pendingCallbacks (its first call's); a batch asks for
     * the users of one bizType.
     */
    private val pendingBizIds = hashMapOf<String?, String?>()
    /**
     * Non-null from the moment a batch is posted until its result is distributed or it finds
     * nothing to send; while it is set, scheduleDelayedLoad posts nothing new.
     */
    private var delayRunnable: Runnable? = null
    // 用户信息缓存
    private val userInfoCache = hashMapOf<String, IMUserInfo>()


    /**
     * The callback always gets an answer, possibly null. Calls made off the main thread are
     * re-posted to it, so this method only touches the maps there.
     */
    fun getUserInfo(extension: Map<String, String>?, uid: String, callback: LoadUserCallback) {
        Logger.debug("LegacyUserService& getUserInfo === $uid")
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            ThreadUtils.runOnUiThread {
                getUserInfo(extension, uid, callback)
            }
            return
        }
        val bizType = extension?.get("bizType")
        val bizId = extension?.get("bizId")
        val key = buildCacheKey(uid, bizType)

        // Nothing removes cache entries, so once a user is loaded, later calls for the same key
        // are answered here without a request.
        val userInfo = userInfoCache[key]
        if (userInfo != null) {
            callback.onGetUser(userInfo)
            Logger.info("命中缓存UserService& getUserInfo === $uid")
            return
        }
        // Repeated calls for one key share a list, so the uid is requested once and every waiting
        // callback is answered.
        val currentWaitCallbacks =
            pendingCallbacks.getOrPut(key) {
                arrayListOf()
            }
        currentWaitCallbacks.add(callback)
        // Example: calls with bizType shop and bizId 7, then shop and bizId 9, leave 7 stored, and
        // the batch sends bizId 7 for both.
        if (!pendingBizIds.containsKey(bizType)) pendingBizIds[bizType] = bizId
        // This is a no-op while a batch is posted or in flight; this call then waits for that
        // batch or a later one.
        scheduleDelayedLoad(bizType, bizId)
    }

    private fun scheduleDelayedLoad(bizType: String?, bizId: String?) {
        if (pendingCallbacks.isEmpty()) return
        if (delayRunnable == null) {
            delayRunnable = Runnable {
                doLoadUserList(bizType, bizId)
            }
            // The batch asks for this bizType's calls, with the bizId of its first call. Calls of it
            // arriving within 200 ms join the same batch; calls of another bizType wait for a later one.
            ThreadUtils.postDelayed(200, delayRunnable)
        }

    }

    private fun doLoadUserList(bizType: String?, bizId: String?) {
        // Snapshot then clear this bizType's calls, so calls arriving while the request runs wait
        // for the next batch.
        val callbacks = hashMapOf<String, MutableList<LoadUserCallback>>().apply {
            // Example: with bizType shop, the key 42+shop splits to 42, rebuilds as 42+shop and is
            // taken, while the plain key 42 rebuilds as 42+shop and is left.
            putAll(pendingCallbacks.filterKeys { buildCacheKey(it.split("+")[0], bizType) == it })
        }
        pendingCallbacks.keys.removeAll(callbacks.keys)
        pendingBizIds.remove(bizType)
        val uidList = callbacks.keys.toList()
        // When nothing was queued or the user is logged out, no request is sent. Every snapshotted
        // callback gets null, and the next pending bizType is scheduled.
        if (uidList.isEmpty() || !UserLoginHelper.isLogin()) {
            delayRunnable = null
            pendingBizIds.keys.firstOrNull().let { scheduleDelayedLoad(it, pendingBizIds[it]) }
            BizLogBuilder.make("load_user_empty").commit()
            notifyUserNotFound(callbacks)
            return
        }
        // 把不相及的拆解出来
        val realUidList = uidList.map {
            it.split("+")
        }.map {
            it[0] // 上面拆解了，第一位就是uid，后面拼接了bizType
        }
        val uidRequest = RequestParamsKtx.builder().apply {
            putList("uidList", realUidList)
            put("bizId", bizId)
            put("bizType", bizType)
        }
        Logger.debug("LegacyUserService& mDelayRunnable === $uidList")

        // The request runs on the IO dispatcher, and handling moves back through postOnUiThread,
        // so cache and callbacks are updated on the UI thread.
        GlobalScope.launch(Dispatchers.IO) {
            val response = userApi.getImUserList(uidRequest.build())
            val result = response?.let {
                ResponseConverter.convert(it)
            }
            ThreadUtils.postOnUiThread {
                // A failed call, or a success without data, reaches distributeUserList as null, so
                // every waiting callback still receives null.
                if (result is ResponseResult.Success) {
                    if (result.data != null) {
                        distributeUserList(bizType, callbacks, result.data?.result)
                    } else {
                        distributeUserList(bizType, callbacks, null)
                    }
                } else {
                    distributeUserList(bizType, callbacks, null)
                }
                // Cleared only after distribution, so anything queued meanwhile is scheduled as
                // the next batch, with its own bizType.
                delayRunnable = null
                // firstOrNull follows HashMap key order, not arrival order, so the next batch's
                // bizType is not necessarily the oldest one waiting.
                pendingBizIds.keys.firstOrNull().let { scheduleDelayedLoad(it, pendingBizIds[it]) }
            }
        }
    }

    /**
     * 分发结果
     */
    private fun distributeUserList(
        bizType: String?,
        callbacks: HashMap<String, MutableList<LoadUserCallback>>,
        userList: List<IMUserInfo>?
    ) {
        // An empty or missing list answers every callback of the batch with null.
        if (userList.isNullOrEmpty()) {
            notifyUserNotFound(callbacks)
            return
        }
        userList.forEach {
            // A user without a uid is keyed with an empty uid; it is still cached but matches no
            // waiting call unless one asked for an empty uid.
            val uid = it.uid ?: ""
            val key = buildCacheKey(uid, bizType)
            userInfoCache[key] = it
            callbacks[key]?.forEach { c ->
                c.onGetUser(it)
            }
            // Removing the key means a user listed twice notifies its callbacks once, while the
            // cache keeps the later entry.
            callbacks.remove(key)
        }
        // Only uids the server did not return are left at this point, and their callbacks receive
        // null.
        notifyUserNotFound(callbacks)
    }


    /**
     * 做一次兼容,key包括了bizType同一个uid可以区分类型
     */
    private fun buildCacheKey(uid: String, bizType: String?): String {
        // Example: uid 42 with bizType shop gives 42+shop, and with null bizType gives 42, so the
        // same uid is cached and queued separately per bizType.
        if (bizType != null) {
            return "$uid+$bizType"
        }
        return uid
    }

    private fun notifyUserNotFound(callbacks: HashMap<String, MutableList<LoadUserCallback>>) {
        if (callbacks.isEmpty()) return
        callbacks.forEach { entry ->
            entry.value.forEach { cb ->
                cb.onGetUser(null)
            }
        }
    }
}
