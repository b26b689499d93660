package com.gallafen.mall.im.bean

/**
 * 节点各状态对应的图标
 */
data class NodeIconMap(
    //初始状态图标
    val init: String,
    //进行中状态图标
    val active: String,
    //完成状态图标
    val finish: String,
    //失败状态图标
    val fail: String
)
