/*
 * Mutable holder of nullable icon and value strings, retained by @Keep.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class NewCardTitle {
    var icon: String? = null

    var value: String? = null

}
