/*
 * Holds one evaluation reason label, whose fields are all nullable and default to null, plus a
 * selection flag; @Keep stops code shrinking from removing or renaming it.
 */
package com.gallafen.mall.ui.dialog.evaluation

import androidx.annotation.Keep

@Keep
class EvaluationReasonDTO {

    /**
     * 创建时间
     */
    var gmtCreate: String? = null

    /**
     * 修改时间
     */
    var gmtModified: String? = null

    /**
     * 分组ID
     */
    var groupId: Long? = null

    /**
     * id
     */
    var id: Long? = null

    /**
     * 标签名称
     */
    var name: String? = null

    /**
     * 父ID
     */
    var parentId: Long? = null

    /**
     * 原因类型
     */
    var reasonType: Int? = null

    /**
     * Unlike the other fields, this flag is non-null and starts false.
     */
    var isSelected = false
}
