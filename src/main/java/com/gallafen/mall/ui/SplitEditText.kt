package com.gallafen.mall.ui

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input for a fixed number of characters (the last digits of an ID card in the contract
 * check): the listener hears every change, and the whole entry once it reaches the length that
 * the layout's maxLength sets (four when none is set).
 */
class SplitEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnTextInputListener {
        fun onTextChanged(content: String, length: Int)

        fun onInputComplete(content: String)
    }

    private var onTextInputListener: OnTextInputListener? = null

    fun setOnTextInputListener(listener: OnTextInputListener?) {
        onTextInputListener = listener
    }

    private val inputLength: Int
        get() = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 4

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Called from TextView's constructor too, before this class's fields are set.
        val listener = onTextInputListener ?: return
        val content = text?.toString().orEmpty()
        listener.onTextChanged(content, content.length)
        if (content.length == inputLength) listener.onInputComplete(content)
    }
}
