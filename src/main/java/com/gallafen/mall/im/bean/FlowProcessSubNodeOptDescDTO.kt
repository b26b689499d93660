/*
 * Serializable holder for an operation text with one color and a list of gradient strings.
 */
package com.gallafen.mall.im.bean

import java.io.Serializable

class FlowProcessSubNodeOptDescDTO : Serializable {

    var text: String? = null

    var color: String? = null

    var gradient: List<String>? = null
}
