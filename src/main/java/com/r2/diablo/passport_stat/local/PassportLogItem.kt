/*
 * A log item that records its action under three keys. When serialized, it lifts the parameter
 * groups of LogParamType, stored as JSON strings, into nested objects in the upload body.
 */
package com.r2.diablo.passport_stat.local

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.diablolog.DiabloLog
import com.r2.diablo.arch.component.diablolog.DiabloLogItem
import java.util.HashMap

class PassportLogItem(acLog: DiabloLog, action: String) : DiabloLogItem(acLog, action) {
	companion object {
		const val KEY_LOG_ALIAS = "ac_log_alias"
	}

	init {
		add("action", action)
		mContentData["ac_action"] = action
		mContentData["action"] = action
	}


	/**
	 * The stored value must be a JSON object string. It is removed after parsing, so putAll does
	 * not copy it again as a flat string.
	 */
	private fun addParams(clientParamsKey: String, body: JSONObject) {
		if (mContentData.containsKey(clientParamsKey)) {
			body[clientParamsKey] = JSON.parseObject(mContentData[clientParamsKey])
			mContentData.remove(clientParamsKey)
		}
	}

	/**
	 * Because addParams removes the group keys from mContentData, the groups appear only in the
	 * first result, and later calls or getContentData lack them.
	 */
	public override fun buildUploadContent(): String {
		val body = JSONObject()
		addParams(LogParamType.CLIENT.key, body)
		addParams(LogParamType.APP.key, body)
		addParams(LogParamType.USER.key, body)
		addParams(LogParamType.BIZ.key, body)
		addParams(LogParamType.ROOM.key, body)
		body.putAll(mContentData)
		return body.toJSONString()
	}

	/**
	 * Null or empty keys are ignored, and a null value is stored as an empty string. The Int and
	 * Boolean overloads pass through here by calling toString.
	 */
	override fun add(key: String?, value: String?): DiabloLogItem {
		if (key.isNullOrEmpty()) {
			return this
		}
		super.add(key, value ?: "")
		return this
	}

	override fun add(key: String?, value: Int): DiabloLogItem {
		return add(key, value.toString())
	}

	override fun add(key: String?, result: Boolean): DiabloLogItem {
		return add(key, result.toString())
	}

	/**
	 * The map is copied, so callers cannot change the item's content through it.
	 */
	fun getContentData() = HashMap(mContentData)

	/**
	 * The alias is stored as an ordinary content field under ac_log_alias.
	 */
	fun setLogAlias(logAlias: LogAlias) {
		add(KEY_LOG_ALIAS, logAlias.value)
	}
}
