/*
 * Nullable icon and name strings in a mutable holder retained by @Keep.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class Value {
    var icon: String? = null

    var name: String? = null
}
