/*
 * Limits a Flexbox RecyclerView layout to the first fixMaxLine flex lines by trimming the line
 * list the base layout manager returns. The default Int.MAX_VALUE leaves every line. The inherited
 * setMaxLine is disabled, so fixMaxLine is the only limit.
 */
package com.gallafen.base.uikit.widget.recycler

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * 用法：
 *
 * MaxLineFlexboxLayoutManager(context).apply {
 *    fixMaxLine = 2
 *  }
 *
 * getFlexLinesInternal 只保留前 fixMaxLine 行。
 */
class MaxLineFlexboxLayoutManager(
  context: Context,
  flexDirection: Int = FlexDirection.ROW,
  flexWrap: Int = FlexWrap.WRAP
) :
    FlexboxLayoutManager(context, flexDirection, flexWrap) {
  var fixMaxLine: Int = Int.MAX_VALUE

  override fun getFlexLinesInternal(): MutableList<FlexLine> {
    val flexLinesInternal = super.getFlexLinesInternal()
    val size = flexLinesInternal.size
    // Clearing the subList removes the lines from the list the superclass returned. A value of
    // zero or less, or one not below the line count, leaves the list unchanged.
    if (fixMaxLine in 1 until size) {
      flexLinesInternal.subList(fixMaxLine, size).clear()
    }
    return flexLinesInternal
  }

  @Deprecated(
      "remove", replaceWith =
      ReplaceWith(
          "super.setMaxLine(maxLine)", "com.google.android.flexbox" +
          ".FlexboxLayoutManager"
      )
  )
  /**
   * Ignores the argument, so the base class's max-line setting is never changed through this
   * method.
   */
  override fun setMaxLine(maxLine: Int) {
    // donothing
  }
}
