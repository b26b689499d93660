/*
 * Moves the selection end over a whole DialogLayout span on a left or right key-down.
 * DeleteSpanHandler calls this before its own backspace check.
 */
package com.gallafen.mall.im.util

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import app.mention.DialogLayout

class SpanCursorHandler {

    // 左右方向键时让光标整体跳过 span
    fun handleArrowKey(keyEvent: KeyEvent, text: Editable?): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.action == KeyEvent.ACTION_DOWN) {
            val selectionStart = Selection.getSelectionStart(text)
            val selectionEnd = Selection.getSelectionEnd(text)
            // Only the selection end is tested and moved while the start is kept. With a range
            // selected, the key stretches the selection across the span.
            val spans = text?.getSpans(selectionEnd, selectionEnd, DialogLayout::class.java)
            // For example, with a span over 3..7 and the cursor at 7, the end is set to 3.
            spans?.firstOrNull { text!!.getSpanEnd(it) == selectionEnd }
                ?.let {
                    Selection.setSelection(
                        text, selectionStart, text!!.getSpanStart(it)
                    )
                    return true
                }
        }

        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.action == KeyEvent.ACTION_DOWN) {
            val selectionStart = Selection.getSelectionStart(text)
            val selectionEnd = Selection.getSelectionEnd(text)
            val spans = text?.getSpans(selectionEnd, selectionEnd, DialogLayout::class.java)
            // Mirror case: with a span over 3..7 and the cursor at 3, the end is set to 7.
            spans?.firstOrNull { text!!.getSpanStart(it) == selectionEnd }
                ?.let {
                    Selection.setSelection(
                        text, selectionStart, text!!.getSpanEnd(it)
                    )
                    return true
                }
        }
        return false
    }
}
