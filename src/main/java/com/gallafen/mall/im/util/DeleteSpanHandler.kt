/*
 * Makes backspace remove a DialogLayout span as a whole. Arrow keys go to SpanCursorHandler first.
 * Only a backspace key-down with a collapsed selection then deletes the span that ends exactly at
 * the cursor.
 */
package com.gallafen.mall.im.util

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import app.mention.DialogLayout

class DeleteSpanHandler {

    private val cursorHandler = SpanCursorHandler()

    fun handleDeleteKey(keyEvent: KeyEvent, text: Editable?): Boolean {
        if (cursorHandler.handleArrowKey(keyEvent, text)) return true
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN) {
            val selectionStart = Selection.getSelectionStart(text)
            val selectionEnd = Selection.getSelectionEnd(text)
            if (selectionEnd == selectionStart) {
                // 删除光标前紧邻的整个 span
                val spans = text?.getSpans(selectionStart, selectionEnd, DialogLayout::class.java)
                    ?.firstOrNull {
                        text.getSpanEnd(it) == selectionStart
                    }
                spans?.let {
                    text?.replace(
                        text.getSpanStart(it), text.getSpanEnd(it), ""
                    )
                }
                // Returns true only when a span ended at the cursor and was replaced with empty
                // text. A selected range also yields false.
                return spans != null
            }
            return false
        }
        return false
    }
}
