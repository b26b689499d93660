/*
 * Carries a group member's mute state.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class GroupMemberSilenceInfoDTO {
    /**
     * Nullable, so true, false and unset differ.
     */
    var isSilence: Boolean? = null

    /**
     * 禁言状态下的提示语句
     */
    var silenceText: String? = null
}
