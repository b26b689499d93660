/*
 * Handles key events for editable text: arrow keys go first to SpanNavigationHelper, then
 * backspace deletes a CopyUrlStrategy span as a whole.
 */
package com.gallafen.mall.im.util

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import span.CopyUrlStrategy

class SpanBackspaceHandler {

    private val keyHandler = SpanNavigationHelper()

    fun handleBackspace(keyEvent: KeyEvent, text: Editable?): Boolean {
        // A true result means the event is consumed.
        if (keyHandler.handleArrowKey(keyEvent, text)) {
            return true
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN && text != null) {
            val selectionStart = Selection.getSelectionStart(text)
            val selectionEnd = Selection.getSelectionEnd(text)
            // A range selection is left to the normal delete.
            if (selectionEnd != selectionStart) return false

            val spans = text.getSpans(selectionStart, selectionEnd, CopyUrlStrategy::class.java)
            if (spans != null) {
                // Only a span ending exactly at the caret is removed. For example, with the caret
                // at 12 and a span over 5..12, characters 5 to 12 go in one keystroke.
                val span = spans.firstOrNull { span -> text.getSpanEnd(span) == selectionStart }
                if (span != null) {
                    text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
                    return true
                }
            }
        }
        return false
    }
}
