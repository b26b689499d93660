/*
 * Mutable holder of nullable content, image URL, navigation URL and title strings.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class SubContent {
    var content: String? = null

    var imageUrl: String? = null

    var navigationUrl: String? = null

    var title: String? = null
}
