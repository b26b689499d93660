/*
 * Holds a process node's sequence number, name and status as nullable fields that start out null.
 */
package com.gallafen.mall.im.bean

class FulfillmentProcessNodeDTO {
    /**
     * 节点序号
     */
    private var processNode: Int? = null

    /**
     * 节点名称
     */
    private var nodeName: String? = null

    /**
     * 节点状态
     */
    private var nodeStatus: Int? = null
}
