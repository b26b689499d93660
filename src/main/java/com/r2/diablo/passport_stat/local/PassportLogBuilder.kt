/*
 * Collects parameters for one passport statistics log action into a lazily created log item, then
 * turns them into a committed, uploaded or only printed record. Each addParam call writes the
 * value straight onto the item and also into one of five grouped tables chosen by LogParamType.
 * prepareItem later stamps ac_time, lets the configured transformer adjust the builder, and stores
 * each non-empty group as a JSON string under its type key. The commitAsync variants hand the item
 * and this builder to executor tasks, while commitItem and reportItem run prepare, then commit or
 * upload, then the transformer's afterCommit hook.
 */
package com.r2.diablo.passport_stat.local

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.Hashtable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger3

class PassportLogBuilder private constructor(private val action: String, private val logAlias:LogAlias) {

    /**
     * Created on first access and then reused, so every parameter and every commit of this builder
     * touches the same item; it is null when no log stat is registered for the alias, which turns
     * all item writes into no-ops.
     */
    private val itemLazy by lazy {
        PassportLogComponent.getInstance().getLogStat(logAlias)?.createLogItem(action)
    }

    private val configLazy by lazy {
        PassportLogComponent.getInstance().getLogConfig(logAlias)
    }

    private val transformerLazy by lazy {
        getConfig()?.transformer
    }

    /**
     * Hashtable keeps each group synchronized between the caller thread that adds params and the
     * executor thread that reads them in prepareItem; it rejects null keys and values, which
     * addParam filters out first.
     */
    private val bizParams = Hashtable<String, String>()

    private val appParams = Hashtable<String, String>()

    private val userParams = Hashtable<String, String>()

    private val clientParams = Hashtable<String, String>()

    private val roomParams = Hashtable<String, String>()

    internal fun prepareItem(passportLogItem: PassportLogItem, print: Boolean) {
        passportLogItem.add("ac_time", "${System.currentTimeMillis()}")
        val transformer = getTransformer()
        // Runs before the groups are serialized, so params the transformer adds here still land in
        // the JSON groups.
        transformer?.beforeCommit(this)

        if (clientParams.isNotEmpty()) {
            passportLogItem.add(LogParamType.CLIENT.key, JSON.toJSONString(clientParams))
        }
        if (appParams.isNotEmpty()) {
            passportLogItem.add(LogParamType.APP.key, JSON.toJSONString(appParams))
        }
        if (userParams.isNotEmpty()) {
            passportLogItem.add(LogParamType.USER.key, JSON.toJSONString(userParams))
        }
        if (bizParams.isNotEmpty()) {
            passportLogItem.add(LogParamType.BIZ.key, JSON.toJSONString(bizParams))
        }
        if (roomParams.isNotEmpty()) {
            passportLogItem.add(LogParamType.ROOM.key, JSON.toJSONString(roomParams))
        }
        if (print && PassportLogComponent.getInstance().isLogEnabled()) {
            Logger3.log("PassportLogBuilder log beforeCommit: $passportLogItem")
        }
    }

    internal fun commitItem(passportLogItem: PassportLogItem) {
        prepareItem(passportLogItem, true)
        commit(passportLogItem)
        // afterCommit runs after the commit call returns, on the caller's thread.
        notifyAfterCommit()
    }

    internal fun reportItem(passportLogItem: PassportLogItem) {
        prepareItem(passportLogItem, true)
        doCommitNow(passportLogItem)
        notifyAfterCommit()
    }

    private fun doCommitNow(passportLogItem: PassportLogItem) {
        // Uploads on the IO dispatcher instead of calling commit on the item, and does nothing
        // when the config or its report is absent.
        PassportLogComponent.getInstance().getLogConfig(this.logAlias)?.report?.let {
            GlobalScope.launch(Dispatchers.IO) {
                it.upload(passportLogItem.buildUploadContent(), null)
            }
        }
    }

    /**
     * 异步提交日志，通过线程池来提交
     */
    fun commitAsync() {
        // Added through addParam, so ct also goes into the BIZ group, unlike commitAsyncTimed,
        // which puts it only on the item.
        addParam("ct", "${System.currentTimeMillis()}")
        val item = getItem()
        item?.let {
            // Nothing is queued when no item could be created for the alias.
            PassportLogComponent.getInstance().getExecutor().execute(CommitTask(it, this))
        }
    }

    /**
     * 使用线程池提交日志，并给出提交时间
     */
    fun commitAsyncTimed() {
        getItem()?.let {
            it.add("ct", "${System.currentTimeMillis()}")
            PassportLogComponent.getInstance().getExecutor().execute(CommitWithTimeTask(it, this))
        }
    }

    /**
     * 通过线程池异步组装日志参数，并按配置打印日志，不提交
     */
    fun commitAsyncWithLog() {
        addParam("ct", "${System.currentTimeMillis()}")
        val item = getItem()
        item?.let {
            PassportLogComponent.getInstance().getExecutor().execute(LogcatCommitTask(it, this))
        }
    }

    @JvmOverloads
    fun addJsonParams(value: JSONObject?, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        if (value == null) {
            return this
        }

        val keys = value.keys
        for (key in keys) {
            addParam(key, value[key], logParamType)
        }
        return this
    }


    @JvmOverloads
    fun addParam(key: String?, value: Any?, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        if (key != null && value != null) {
            val valueStr = value.toString()
            // An empty string is dropped, as are null keys and values. Example: addParam("uid",
            // 42, USER) sets uid="42" on the item and in userParams, and prepareItem later adds
            // the USER key with {"uid":"42"}.
            if (valueStr.isEmpty()) {
                return this
            }
            getItem()?.add(key, valueStr)

            when (logParamType) {
                LogParamType.CLIENT -> {
                    clientParams[key] = valueStr
                }
                LogParamType.APP -> {
                    appParams[key] = valueStr
                }
                LogParamType.USER -> {
                    userParams[key] = valueStr
                }
                LogParamType.BIZ -> {
                    bizParams[key] = valueStr
                }
                LogParamType.ROOM -> {
                    roomParams[key] = valueStr
                }

            }
        }
        return this
    }

    @JvmOverloads
    fun addParamMap(map: Map<String, String>, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        if (map.isNotEmpty()) {
            for (entry in map) {
                addParam(entry.key, entry.value, logParamType)
            }
        }
        return this
    }

    /** Adds each entry of the map whose key and value are both present, like addParam. */
    fun addParams(map: Map<String?, Any?>, logParamType: LogParamType = LogParamType.BIZ): PassportLogBuilder {
        for (entry in map) {
            addParam(entry.key, entry.value, logParamType)
        }
        return this
    }

    private fun notifyAfterCommit() {
        val transformer = getTransformer()
        transformer?.afterCommit(this)
    }

    private fun commit(passportLogItem: PassportLogItem) {
        passportLogItem.commit()
    }

    override fun toString(): String {
        return "${getItem()}"
    }

    private fun getConfig(): PassportLogConfig? {
        return configLazy
    }

    private fun getItem(): PassportLogItem? {
        return itemLazy
    }

    private fun getTransformer(): PassportLogTransformer? {
        return transformerLazy
    }

    /**
     * 静态方法区
     */
    companion object {

        @JvmStatic
        fun create(action: String): PassportLogBuilder {
            // Defaults the alias to BIZ_STAT.
            return createWithAlias(action, LogAlias.BIZ_STAT)
        }

        @JvmStatic
        fun createWithAlias(action: String, logAlias:LogAlias): PassportLogBuilder {
            return PassportLogBuilder(action, logAlias)
        }
    }
}
