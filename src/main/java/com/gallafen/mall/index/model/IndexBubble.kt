/*
 * Mutable holder for one bubble entry's image, link, title, image size, slot, position and timing
 * values; @Keep stops code shrinking from removing or renaming it.
 */
package com.gallafen.mall.index.model

import androidx.annotation.Keep

@Keep
class IndexBubble {
    var id: Long? = null
    var imgUrl: String? = null
    var targetUrl: String? = null
    var title: String? = null
    var imgWidth: Int? = null
    var imgHeight: Int? = null
    var slotId: String? = null
    var position: Int? = null
    /**
     * The only non-null field; it defaults to 10 * 1000 = 10000.
     */
    var displayTime: Long = 10 * 1000
    var curSysTime: Long? = null

    /**
     * Leaves out displayTime, so two bubbles that differ only in that field print the same.
     */
    override fun toString(): String {
        return "IndexBubble(id=$id, imgUrl=$imgUrl, targetUrl=$targetUrl, title=$title, imgWidth=$imgWidth, imgHeight=$imgHeight, slotId=$slotId, position=$position, curSysTime=$curSysTime)"
    }
}
