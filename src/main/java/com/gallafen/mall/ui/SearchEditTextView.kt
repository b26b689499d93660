/*
 * A horizontal search box that inflates a search icon, an edit text and a clear icon, applies 8dp
 * horizontal padding and centres them vertically. It then styles the views from XML attributes
 * when any are given. Every text change passes through TextWatcherImpl, which shows the clear icon
 * only for non-empty text and forwards the whole text to the listener given to
 * setOnTextChangedListener. Clicking the clear icon empties the text, so the same watcher path
 * runs. Setters called after construction override the XML values.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.noober.background.view.BLLinearLayout
import com.r2.diablo.arch.library.base.util.DeviceUtils
import nc.ColorRes2
import nc.FlowLayoutStyleable
import nc.LayoutIds
import nc.ViewIds

class SearchEditTextView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BLLinearLayout(context, attr, defStyleAttr) {

    private val searchIcon: AppCompatImageView
    private val editText: AppCompatEditText
    private val clearIcon: AppCompatImageView

    private var delayMillis = 500L

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        textChangedListener = listener
    }

    /**
     * Defaults to a no-op so the watcher can call it before any listener is set; each new call to
     * setOnTextChangedListener replaces the previous listener.
     */
    private var textChangedListener: ((String) -> Unit) = {}

    fun setOnEditTextFocusChangeListener(listener: (Boolean) -> Unit) {
        // Replaces any earlier focus listener on the edit text and passes hasFocus straight
        // through.
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) listener(true) else listener(false) }
    }


    fun setSearchIcon(icon: Drawable?) {
        searchIcon.setImageDrawable(icon)
    }

    fun setClearIcon(icon: Drawable?) {
        clearIcon.setImageDrawable(icon)
    }

    fun setHintColor(@ColorInt color: Int) {
        editText.setHintTextColor(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        editText.setTextColor(color)
    }

    /**
     * The textSize property is taken in sp. The XML path below sets pixels instead.
     */
    fun setTextSize(size: Float) {
        editText.textSize = size
    }

    fun getText(): String {
        return editText.text.toString()
    }

    fun setText(text: String) {
        // Goes through the text watcher, so the text listener fires and the clear icon's
        // visibility updates.
        editText.setText(text)
    }

    fun clearInputFocus() {
        editText.clearFocus()
    }

    init {
        val mContext = context
        LayoutInflater.from(mContext)
            .inflate(LayoutIds.search_edit_text_view, this, true)
        orientation = HORIZONTAL
        val padding = DeviceUtils.dpToPx(mContext, 8f)
        setPadding(
            padding, 0, padding,
            0
        )
        gravity = Gravity.CENTER_VERTICAL
        searchIcon = findViewById(ViewIds.searchIconImageView)
        editText = findViewById(ViewIds.editText)
        clearIcon = findViewById(ViewIds.clearImageView)
        // Clearing triggers onTextChanged, which hides the icon and reports an empty string to the
        // listener.
        clearIcon.setOnClickListener {
            editText.text?.clear()
        }

        editText.addTextChangedListener(TextWatcherImpl())
        // Without attributes, the icons, colours and size from the inflated layout stay as they
        // are.
        if (attr != null) {
            val ta = context.obtainStyledAttributes(attr, FlowLayoutStyleable.SearchEditTextView, 0, 0)

            val searchIconDrawable = ta.getDrawable(
                FlowLayoutStyleable.SearchEditTextView_searchIcon,
            )
            val clearIconDrawable =
                ta.getDrawable(FlowLayoutStyleable.SearchEditTextView_clearIcon)

            // Falls back to the shared default hint colour when the attribute is absent; the text
            // colour below does the same.
            val hintColor = ta.getColor(
                FlowLayoutStyleable.SearchEditTextView_hintColor,
                ContextCompat.getColor(mContext, ColorRes2.default_hint_color)
            )
            val textColor = ta.getColor(
                FlowLayoutStyleable.SearchEditTextView_textColor,
                ContextCompat.getColor(mContext, ColorRes2.default_text_color)
            )
            // getDimension returns pixels. The 14dp default is converted with the display metrics,
            // e.g. density 2 gives 28px, which is why the size is applied in COMPLEX_UNIT_PX.
            val textSize = ta.getDimension(
                FlowLayoutStyleable.SearchEditTextView_textSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    ta.resources.displayMetrics
                )

            )
            val hint = ta.getString(
                FlowLayoutStyleable.SearchEditTextView_hint,
            )


            // Icons are replaced only when the attribute is set, so the layout's own drawables
            // otherwise remain.
            searchIconDrawable?.let { searchIcon.setImageDrawable(it) }
            clearIconDrawable?.let { clearIcon.setImageDrawable(it) }
            editText.setHintTextColor(hintColor)
            editText.setTextColor(textColor)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // A missing or empty hint keeps the hint from the layout.
            if (!hint.isNullOrEmpty()) {
                editText.hint = hint
            }
            ta.recycle()
        }
    }

    private inner class TextWatcherImpl : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Null or empty text gives GONE, so the icon also takes no space.
            clearIcon.visibility = if (s.isNullOrEmpty()) GONE else VISIBLE
            // Runs on every change, including setText and the clear button, not only on typing.
            textChangedListener(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
