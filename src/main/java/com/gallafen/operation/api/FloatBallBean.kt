/*
 * Holds one floating ball record: the identity and display fields are fixed once built, while the
 * args, block, popup and subscription fields can change.
 */
package com.gallafen.operation.api

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class and its properties.
 */
@Keep
data class FloatBallBean(
    val id: String?,
    val position: String?,
    val imgUrl: String?,
    val targetUrl: String?,
    val title: String?,
    val davinciId: String?,
    val davinciName: String?,
    var mArgs: Map<String, Any>? = null,
    var block: String?,
    var usePopup: Boolean = false,
    var displayTravelContent: String? = null,
    var subscribeStatus:Boolean = false,
    var subscribeManagerUrl:String? = null
)
