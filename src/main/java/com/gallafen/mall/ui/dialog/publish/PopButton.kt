/*
 * Mutable holder for one popup button; every field starts null until set.
 */
package com.gallafen.mall.ui.dialog.publish

import androidx.annotation.Keep

@Keep
class PopButton {
    var text: String? = null
    var type: String? = null
    var url: String? = null
    var des: String? = null
}
