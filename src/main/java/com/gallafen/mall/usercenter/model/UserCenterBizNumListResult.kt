/*
 * Carries a list of business-count entries, plus icon entries and a favorites notice, and can turn
 * such a list into a type-to-count map.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

@Keep
data class UserCenterBizNumListResult(var data: List<UserCenterBizNum>?) {

    var iconBizDataList: List<UserCenterBizNum>? = null
    var goodsFavoriteNotify: GoodsFavoriteNotify? = null

    companion object {
        /**
         * Entries with a null type are skipped and a null count becomes 0. A repeated type keeps
         * the last entry's count, and a null list gives an empty map.
         */
        fun toNumMap(result: List<UserCenterBizNum>?): MutableMap<String, Long> {
            return mutableMapOf<String, Long>().also { map ->
                result?.forEach { item ->
                    item?.iconBizType?.let { map[it] = item.iconBizNum ?: 0L }
                }
            }
        }
    }

}
