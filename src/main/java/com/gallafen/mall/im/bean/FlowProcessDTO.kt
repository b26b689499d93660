/*
 * Groups a flow process's version, top tips bar, banner URL, node tree and bottom buttons, all of
 * them null until set.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class FlowProcessDTO {

    var version: String? = null
    var flowProcessTopTipsBar: FlowProcessTopTipsBarDTO? = null
    var flowProcessTopBannerUrl: String? = null
    var todoMsgCardUserExtension: TodoMsgCardUserExtension? = null

    var nodeList: MutableList<FlowProcessNodeDTO>? = null

    var bottomButtons: List<BottomBtnBean>? = null
}
