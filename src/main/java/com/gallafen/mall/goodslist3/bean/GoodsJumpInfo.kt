/*
 * Holds goods-list jump fields parsed by fastjson; only passphraseJumpHit reads a differently
 * named key, passphrase_jump_hit.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class GoodsJumpInfo (
    @JSONField(name = "passphrase_jump_hit")
    var passphraseJumpHit: Boolean = false,
    var jumpPageType: String? = null,
    var jumpVal: String? = null,
    var keyword: String? = null
)
