/*
 * Serializable, @Keep-annotated holder for three nullable strings, each starting as null.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class FlowProcessTopTipsBarDTO : Serializable {

    var background: String? = null

    var icon: String? = null

    var text: String? = null
}
