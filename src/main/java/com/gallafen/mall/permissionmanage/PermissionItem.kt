/*
 * Describes one permission entry with its permission names, title, description and a mutable
 * permit flag, and overrides equality so two entries match field by field.
 */
package com.gallafen.mall.permissionmanage

import androidx.annotation.Keep

@Keep
data class PermissionItem(val permission: Array<String>,
                          val title: String, val desc: String,
                          var permit: Boolean = false) {

    // The permission array is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PermissionItem

        // Data-class defaults would compare arrays by reference, while contentEquals matches
        // distinct arrays that hold equal strings. contentHashCode keeps hashCode consistent with
        // this.
        if (!permission.contentEquals(other.permission)) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        return permit == other.permit
    }

    override fun hashCode(): Int {
        var result = permission.contentHashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + permit.hashCode()
        return result
    }
}
