/*
 * Chat input field that sends delete key events through a DeleteSpanHandler before the default
 * handling runs. Each constructor installs an editable factory carrying a SelectionSpanWatcher,
 * plus a key listener that calls the handler. onCreateInputConnection wraps the keyboard
 * connection so that soft-keyboard deletes reach the same handler. The handler gets the event and
 * the current text, and its boolean result decides whether the event is consumed.
 */
package com.gallafen.mall.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import androidx.appcompat.widget.AppCompatEditText

import com.gallafen.mall.im.util.DeleteSpanHandler
import com.gallafen.mall.im.util.NoCopySpanEditableFactory
import app.mention.SelectionSpanWatcher

/**
 * 1. 支持艾特
 * 2. 删除键可以删除整个Span
 */

class ImInputEditText : AppCompatEditText {

    /**
     * One handler per view, shared by the key listener and the input connection.
     */
    private val eventHandler = DeleteSpanHandler()

    constructor(context: Context) : super(context) {
        // The same setup is repeated in all three constructors, so any change must be made in each
        // of them.
        setEditableFactory(NoCopySpanEditableFactory(listOf(SelectionSpanWatcher())))
        setOnKeyListener { _, _, event ->
            handleKeyEvent(event)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setEditableFactory(NoCopySpanEditableFactory(listOf(SelectionSpanWatcher())))
        setOnKeyListener { _, _, event ->
            handleKeyEvent(event)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setEditableFactory(NoCopySpanEditableFactory(listOf(SelectionSpanWatcher())))
        setOnKeyListener { _, _, event ->
            handleKeyEvent(event)
        }
    }

    /**
     * Returns the handler's result; true consumes the event, so the default handling does not also
     * run.
     */
    private fun handleKeyEvent(event: KeyEvent) = eventHandler.handleDeleteKey(event, text)

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        return EditInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    inner class EditInputConnection(target: InputConnection?, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // A one-character backspace from a soft keyboard arrives here rather than as a key
            // event. Turning it into DEL down and up events sends it through sendKeyEvent below
            // and so into the handler. The up event is sent only if the down event returned true.
            // Other lengths go straight to the wrapped connection.
            return if (beforeLength == 1 && afterLength == 0) {
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }


        /**
         * The handler runs first, and the wrapped connection gets the event only when the handler
         * returns false.
         */
        override fun sendKeyEvent(event: KeyEvent) =
            handleKeyEvent(event) || super.sendKeyEvent(event)
    }
}
