/*
 * Lays out a horizontal bar holding a back mark, a single-line search input with a rounded
 * background, and a cancel label. Both side views stay hidden until their click listener is set.
 * The text-change and search listeners are kept in fields and called from the input's text watcher
 * and editor action. The focus listener is set on the input directly. requestInputFocus and
 * clearInputFocus move focus and show or hide the keyboard together; a focus change alone only
 * reaches the focus listener.
 */
package com.gallafen.mall.uicomponents.searchbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * JymSearchBar - 搜索栏组件：返回按钮、输入框和取消按钮。
 *
 * 输入框失焦时收起键盘；键盘上的搜索键触发搜索回调。
 */
class JymSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val backView = TextView(context)
    private val inputView = EditText(context)
    private val cancelView = TextView(context)

    private var onTextChange: ((String) -> Unit)? = null
    private var onSearch: (() -> Unit)? = null

    /** 输入框中的文字，设置时光标移到末尾。 */
    var text: String
        get() = inputView.text?.toString().orEmpty()
        set(value) {
            inputView.setText(value)
            // Puts the cursor after the new text. setText also fires the text watcher, so the
            // change listener hears text set from code too.
            inputView.setSelection(inputView.text?.length ?: 0)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val dp = resources.displayMetrics.density
        backView.text = "‹"
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        backView.setPadding((8 * dp).toInt(), 0, (8 * dp).toInt(), 0)
        backView.visibility = GONE
        inputView.setSingleLine()
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        inputView.setTextColor(Color.parseColor("#111111"))
        inputView.setHintTextColor(Color.parseColor("#999999"))
        inputView.hint = "搜索"
        // Makes the keyboard's action key a search key, whose action id the editor listener below
        // checks.
        inputView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        inputView.setPadding((12 * dp).toInt(), (6 * dp).toInt(), (12 * dp).toInt(), (6 * dp).toInt())
        inputView.background = GradientDrawable().apply {
            cornerRadius = 16 * dp
            setColor(Color.parseColor("#F5F7FA"))
        }
        cancelView.text = "取消"
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        cancelView.setPadding((12 * dp).toInt(), 0, (8 * dp).toInt(), 0)
        cancelView.visibility = GONE
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(inputView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChange?.invoke(s?.toString().orEmpty())
            }
        })
        inputView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true marks the search action as handled. Any other action returns
                // false and is left to default handling.
                onSearch?.invoke()
                true
            } else {
                false
            }
        }
    }

    fun setOnTextChangeListener(listener: (String) -> Unit) {
        onTextChange = listener
    }

    fun setOnInputFocusChangeListener(listener: (Boolean) -> Unit) {
        // Replaces any focus listener set earlier on the input.
        inputView.setOnFocusChangeListener { _, hasFocus -> listener(hasFocus) }
    }

    fun setOnSearchClickListener(listener: () -> Unit) {
        onSearch = listener
    }

    /** 设置后显示返回按钮。 */
    fun setOnBackClickListener(listener: () -> Unit) {
        // Once shown, the back mark stays visible; a second call only replaces its listener.
        backView.visibility = VISIBLE
        backView.setOnClickListener { listener() }
    }

    /** 设置后显示取消按钮。 */
    fun setOnCancelClickListener(listener: () -> Unit) {
        cancelView.visibility = VISIBLE
        cancelView.setOnClickListener { listener() }
    }

    fun requestInputFocus() {
        inputView.requestFocus()
        // If the input method service is missing, focus still moves but no keyboard is asked for.
        imm()?.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
    }

    fun clearInputFocus() {
        inputView.clearFocus()
        imm()?.hideSoftInputFromWindow(inputView.windowToken, 0)
    }

    /**
     * The cast gives null instead of throwing when the service is not an InputMethodManager.
     */
    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
