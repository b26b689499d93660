/*
 * Lets left and right arrow key-downs jump over a whole CopyUrlStrategy span instead of stepping
 * through it. Each branch finds a span touching the selection end and moves only that end across
 * the span, keeping the start. It returns true when it did so.
 */
package com.gallafen.mall.im.util

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import span.CopyUrlStrategy

class SpanNavigationHelper {

    fun handleArrowKey(keyEvent: KeyEvent, text: Editable?): Boolean {
        when {
            keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.action == KeyEvent.ACTION_DOWN -> {
                val start = Selection.getSelectionStart(text)
                val end = Selection.getSelectionEnd(text)
                // These are the spans covering the selection end. Null text or no span leaves the
                // key to default handling.
                val spans = text?.getSpans(end, end, CopyUrlStrategy::class.java)
                if (text == null || spans.isNullOrEmpty()) {
                    return false
                } else {
                    var result = 0
                    for (span in spans) {
                        val spanStart = text.getSpanStart(span)
                        val spanEnd = text.getSpanEnd(span)
                        // Only a span ending exactly at the selection end counts. For a span at
                        // 4..10 with the end at 10, the selection becomes start..4.
                        if (spanEnd == end) {
                            Selection.setSelection(text, start, spanStart)
                            result = 1
                            break
                        }
                    }

                    return result != 0
                }
            }
            keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.action == KeyEvent.ACTION_DOWN -> {
                val start = Selection.getSelectionStart(text)
                val end = Selection.getSelectionEnd(text)
                val spans = text?.getSpans(end, end, CopyUrlStrategy::class.java)
                if (text == null || spans.isNullOrEmpty()) {
                    return false
                } else {
                    var result = 0
                    for (span in spans) {
                        val spanStart = text.getSpanStart(span)
                        val spanEnd = text.getSpanEnd(span)
                        // This mirrors the left case: a span starting at the end is jumped to its
                        // end, so a span at 4..10 moves the end from 4 to 10.
                        if (spanStart == end) {
                            Selection.setSelection(text, start, spanEnd)
                            result = 1
                            break
                        }
                    }

                    return result != 0
                }
            }
            else -> {
                // Other keys and key-up events are not handled.
                return false
            }
        }
    }
}
