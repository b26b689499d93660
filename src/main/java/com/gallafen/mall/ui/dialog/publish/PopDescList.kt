/*
 * Holds one icon-and-text row for a popup's description list.
 */
package com.gallafen.mall.ui.dialog.publish

import androidx.annotation.Keep

@Keep
class PopDescList {
    var icon: String? = null
    var text: String? = null
}
