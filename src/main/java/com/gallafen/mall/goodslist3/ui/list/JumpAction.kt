/*
 * Three outcomes for a jump decision: Noop, Jump carrying GoodsJumpInfo, and Empty. A when over
 * them needs no else branch.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsJumpInfo

sealed class JumpAction {

  object Noop : JumpAction()

  data class Jump(
    val jumpInfo: GoodsJumpInfo,
  ): JumpAction()

  object Empty : JumpAction()
}
