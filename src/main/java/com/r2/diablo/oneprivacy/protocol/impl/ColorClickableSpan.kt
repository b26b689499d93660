/*
 * Colors clickable text spans with a fixed color, without underline or shadow, and leaves onClick
 * to subclasses.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 文案点击Span
 */
abstract class ColorClickableSpan(private val color: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }
}
