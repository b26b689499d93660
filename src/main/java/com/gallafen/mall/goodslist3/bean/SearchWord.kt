/*
 * Models a search term as a type plus text; equality and hashing use only type and data, so
 * toggling isRemove never changes set or map lookups.
 */
package com.gallafen.mall.goodslist3.bean

class SearchWord(newType: String?, val data: String?, var isRemove: Boolean = false) {
    // an empty type falls back to "keyboard"
    val type: String = if (newType.isNullOrEmpty()) "keyboard" else newType


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchWord

        if (type != other.type) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Combines both fields with a multiplier of 31; a null data adds 0.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
