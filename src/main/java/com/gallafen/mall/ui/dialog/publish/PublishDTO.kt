/*
 * Carries a gameId, an optional PopContent and a nullable showGuide flag.
 */
package com.gallafen.mall.ui.dialog.publish

import androidx.annotation.Keep

@Keep
class PublishDTO {

    var gameId : String? = null
    /**
     * Being a nullable Boolean, showGuide can be true, false or unset.
     */
    var showGuide: Boolean? = null
    var popContent : PopContent? = null
}
