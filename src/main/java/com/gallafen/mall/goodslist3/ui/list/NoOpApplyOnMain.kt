/*
 * A do-nothing () -> Unit singleton, usable wherever an applyOnMain action is required.
 */
package com.gallafen.mall.goodslist3.ui.list

object NoOpApplyOnMain : () -> Unit {

  override fun invoke() {}
}
