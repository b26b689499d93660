/*
 * Mutable text style holding a visibility flag, color string and text; @Keep preserves it through
 * code shrinking.
 */
package com.gallafen.mall.index.homebottom

import androidx.annotation.Keep

@Keep
data class TextStyle (var display: Boolean = true, var color: String = "", var text :String = "")
