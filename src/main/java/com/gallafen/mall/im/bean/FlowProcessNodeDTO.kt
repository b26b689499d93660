/*
 * Describes one node of a flow process. Nodes nest through subNodeList, boolean flags default to
 * false, and every other property defaults to null.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class FlowProcessNodeDTO {

    var cursorCreateAt: Long? = null

    /**
     * 节点id
     */
    var nodeId: Long? = null

    /**
     * 节点名称
     */
    var name: String? = null

    /**
     * 发生时间
     */
    var finishTime: String? = null

    /**
     * 是否是最后节点
     */
    var isLastFlowProcessNode = false

    /**
     * 子节点
     */
    var subNodeList: MutableList<FlowProcessNodeDTO>? = null

    /**
     * 最近一条子节点
     */
    var subNodeLatest: FlowProcessNodeDTO? = null

    /**
     * 是否已完成
     */
    var finish: Boolean = false

    /**
     * 是否失败
     */
    var fail: Boolean = false

    /**
     * 是：即主节点， 否：即子节点
     */
    var firstLevel: Boolean = false

    var optUserIconUrl: String? = null

    var iconUrl: String? = null

    var action: String? = null

    /**
     * Holds the operation description text, with its color and gradient.
     */
    var optDesc: FlowProcessSubNodeOptDescDTO? = null

    /**
     * Starts false like the other flags and is kept apart from isLastFlowProcessNode.
     */
    var latestNode: Boolean = false
}
