/*
 * Groups a popup's text, images, description rows and buttons; every field, including both lists,
 * stays null unless assigned.
 */
package com.gallafen.mall.ui.dialog.publish

import androidx.annotation.Keep

@Keep
class PopContent {
    var title: String? = null
    var categoryId: String? = null
    var tagName: String? = null
    var backgroundUrl: String? = null
    var headerLogo: String? = null
    var popDescList: List<PopDescList>? = null
    var buttonList: List<PopButton>? = null
    var footerDesc: String? = null
}
