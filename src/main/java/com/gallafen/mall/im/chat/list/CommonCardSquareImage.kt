package com.gallafen.mall.im.chat.list

import android.net.Uri
import androidx.annotation.Keep

@Keep
class CommonCardSquareImage {
    var orderId: String? = null
    var type: CommonCardSquareImageType? = null
    var uri: Uri? = null
    var url: String? = null
    var imageNum: Int? = null
    /**
     * These are nullable despite their defaults, so a null can still be assigned and must be
     * handled.
     */
    var isShowDeleteIcon: Boolean? = false
    var progress: Int? = 0
    var maxSelectSize: Int? = 0
    /** Set once the image's upload starts, so a rebind of its row does not start another. */
    var uploading = false
}
