/*
 * Group conversation record that can be written with Java serialization, and whose class and
 * members @Keep protects from code shrinking so their names survive.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 群组实体
 */

@Keep
class GroupConversationDTO : Serializable {
    /**
     * Like every field below, it is nullable and starts as null, so an object with only some
     * values set is valid.
     */
    var ownerAppUid: String? = null

    /**
     * 预留字段，外部业务自定义字段
     */
    var extensions: Map<String, String>? = null

    /**
     * 群会话id
     */

    var appCid: String? = null

    /**
     * 群标题
     */

    var title: String? = null
    /**
     * 群业务场景
     */

    var scene: String? = null
    /**
     * 群头像mediaId
     */

    var iconMediaId: String? = null

    /**
     * 外部业务id
     */
    @Deprecated("")
    var outBizId: String? = null

    /**
     * 群状态
     */
    var status: String? = null

    /**
     * 上限人数
     */

    var memberLimit: Int? = null

    /**
     * 当前人数
     */

    var memberCount: Int? = null

    /**
     * 群创建时间
     */

    var createTime: Long? = null
}
