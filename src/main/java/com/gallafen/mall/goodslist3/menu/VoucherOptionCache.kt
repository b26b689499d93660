/*
 * Caches voucher-style hot options by group key and value id, and uses their expiry times to trim
 * flat search conditions. Call updateContext whenever the context triple or uid may have changed,
 * because a change wipes every record. putHotOptions then merges new entries into the cache.
 * filterConditions reads those entries against a caller-supplied current time.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

class VoucherOptionCache {

    data class VoucherOption(
        val groupKey: String,
        val valueId: String,
        val name: String?,
        val conditionOptions: String?,
        val expireTime: Long,
        val sortNum: Int
    )

    /**
     * Insertion-ordered map keyed by the (groupKey, valueId) pair, so a later record for the same
     * pair replaces the earlier one.
     */
    private val records = linkedMapOf<Pair<String, String>, VoucherOption>()
    private var context: Triple<Long, Long, Long>? = null
    private var uid: String? = null

    fun updateContext(context: Triple<Long, Long, Long>, uid: String?) {
        // An unchanged context and uid keep the cache; any change clears it, so expiry times from
        // one context never apply to another.
        if (this.context == context && this.uid == uid) {
            return
        }
        this.context = context
        this.uid = uid
        records.clear()
    }

    fun putHotOptions(options: List<GoodsHotOptionBean>) {
        val updates = linkedMapOf<Pair<String, String>, VoucherOption>()
        options.forEach { option ->
            val groupKey = option.groupKey?.takeIf { it.isNotBlank() } ?: return@forEach
            val valueId = option.valueId?.takeIf { it.isNotBlank() } ?: return@forEach
            val tagStyle = option.tagStyle ?: return@forEach
            val expireTime = tagStyle.expireTime
            // Only options with lines equal to 1 and an expiry above zero are cached.
            if (option.lines != 1 || expireTime <= 0L) {
                return@forEach
            }
            val key = groupKey to valueId
            val existing = updates[key]
            // Within one batch, duplicates keep the larger expiry and, on a tie, the first one:
            // 100 then 90 keeps 100.
            if (existing != null && existing.expireTime >= expireTime) {
                return@forEach
            }
            updates[key] = VoucherOption(
                groupKey = groupKey,
                valueId = valueId,
                name = option.displayName?.takeIf { it.isNotBlank() } ?: option.name?.takeIf { it.isNotBlank() },
                conditionOptions = option.conditionOptions,
                expireTime = expireTime,
                sortNum = option.sortNum
            )
        }
        // Batch entries overwrite stored ones whatever their expiry, so a newer, smaller expiry
        // replaces an older, larger one.
        records.putAll(updates)
    }

    fun filterConditions(optionList: List<SearchCondition>, now: Long): List<SearchCondition> {
        if (records.isEmpty()) {
            return optionList
        }
        val byGroup = records.values.groupBy { it.groupKey }
        return optionList.mapNotNull { condition ->
            if (!condition.displayType.isVoucherFlatCondition() || condition.multiSearchCondition == true) {
                return@mapNotNull condition
            }
            val mainOptions = condition.optionGroupList.orEmpty()
            if (mainOptions.isNotEmpty()) {
                return@mapNotNull condition
            }
            val options = condition.searchConditionRespDTOList.orEmpty()
            if (options.any { !it.conditionOptionList.isNullOrEmpty() }) {
                return@mapNotNull condition
            }
            val records = condition.groupKey?.let { byGroup[it] }.orEmpty()
            if (records.isEmpty()) {
                return@mapNotNull condition
            }
            val recordMap = records.associateBy { it.valueId }
            // Options without a cached record stay; cached ones stay only while expireTime is
            // strictly greater than now.
            val matchedOptions = options.filter { option ->
                val valueId = option.valueId
                val record = recordMap[valueId]
                record == null || record.expireTime > now
            }
            val allHotExpired = recordMap.values.all { it.expireTime <= now }
            when {
                // With records A (expiry 50) and B (expiry 200) at now 100, options A, B, C become
                // a copy holding B and C. An empty result drops the condition, and a full match
                // returns the original object.
                matchedOptions.isEmpty() && allHotExpired -> null
                matchedOptions.size == options.size -> condition
                matchedOptions.isEmpty() -> null
                else -> condition.copy(searchConditionRespDTOList = matchedOptions)
            }
        }
    }

    // 仅处理展示类型 2、6、3 的平铺筛选
    private fun String?.isVoucherFlatCondition(): Boolean {
        // A null or non-numeric displayType yields false.
        return when (this?.toIntOrNull()) {
            2, 6, 3 -> true
            else -> false
        }
    }
}
