/*
 * A search input bar that inflates its own layout, focuses the field and opens the soft keyboard,
 * then reports typing, searches and cancels to a SearchCallback. Each edit goes through
 * afterTextChanged, which shows or hides the clear icon and, when auto-search is on, schedules a
 * search POST_DELAY_TIME later on a main-looper handler. initComprehensiveSearchBar must run first
 * to set the callback and create that handler. setSearchTag uses the isDoSearch flag so that text
 * set for a non-keyboard tag does not trigger the typed-text callbacks.
 */
package com.gallafen.mall.search.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.resources2.IdRes2
import app.resources2.LayoutIds
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.DeviceUtils

class ComprehensiveSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), TextWatcher {
    /**
     * Created only when initComprehensiveSearchBar gets autoSearch true; while null,
     * afterTextChanged schedules nothing.
     */
    private var mHandler: Handler? = null
    private var etSearch: EditText? = null
    private var ivCleanSearchText: ImageView? = null
    /**
     * A manual search for exactly this word cancels instead of searching.
     */
    private var frontWord: String? = null
    private var iComprehensiveSearchBarCallback: SearchCallback? = null
    private var autoSearch = true

    init {
        val contentView =
            LayoutInflater.from(context).inflate(LayoutIds.comprehensiveSearchBar, this)

        etSearch = contentView.findViewById<EditText?>(IdRes2.etSearch)
        ivCleanSearchText = contentView.findViewById<ImageView?>(IdRes2.ivCleanSearchText)
        val tvSearchOperate = contentView.findViewById<View?>(IdRes2.tvSearchOperate)
        val tvSearchCancel = contentView.findViewById<View?>(IdRes2.tvSearchCancel)
        ivCleanSearchText?.setOnClickListener { etSearch?.setText("") }
        tvSearchOperate?.setOnClickListener { doSearch(false, etSearch?.text.toString()) }
        etSearch?.addTextChangedListener(this)
        etSearch?.isFocusable = true
        etSearch?.requestFocus()
        etSearch?.isCursorVisible = true
        DeviceUtils.showSoftInput2(etSearch)
        tvSearchCancel?.setOnClickListener {
            doCancel()
        }

        etSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(false, etSearch?.text.toString())
                    return true
                }
                return false
            }
        })
    }


    private fun doCancel() {
        DeviceUtils.hideKeyboardForActivity(context as? Activity)
        iComprehensiveSearchBarCallback?.doCancel()
    }

    private fun doSearch(
        autoSearch: Boolean, searchWord: String?, searchType: String? = "keyboard",
        isHideKeyboard: Boolean = true
    ) {
        if (isHideKeyboard) {
            DeviceUtils.hideKeyboardForActivity(context as? Activity)
        }

        // Example: with frontWord "shoes", pressing search while the field still reads "shoes"
        // calls doCancel; delayed auto searches always reach onSearch.
        if (!autoSearch && frontWord != null && searchWord == frontWord) {
            doCancel()
        } else {
            iComprehensiveSearchBarCallback?.onSearch(autoSearch, searchWord ?: "", searchType)
        }
    }

    // Whether text changes should trigger search callbacks; off while a non-keyboard tag is set
    private var isDoSearch = true
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        val s = editable?.toString()
        // Clearing pending posts on every edit restarts the delay, so only text left unchanged for
        // 500 ms is auto-searched.
        mHandler?.removeCallbacksAndMessages(null)
        if (s.isNullOrEmpty()) {
            ivCleanSearchText?.visibility = GONE
        } else {
            ivCleanSearchText?.visibility = VISIBLE
        }

        // Empty text reports onKeywordEmpty even while isDoSearch is false.
        if (s.isNullOrEmpty()) {
            iComprehensiveSearchBarCallback?.onKeywordEmpty()
        } else if (autoSearch && isDoSearch) {
            // The keyboard stays open because this search fires while the user may still be
            // typing.
            mHandler?.postDelayed({ doSearch(true, s, isHideKeyboard = false) }, POST_DELAY_TIME)
        }

        if (isDoSearch && !s.isNullOrEmpty()) {
            iComprehensiveSearchBarCallback?.onKeywordChanged(s)
        }
    }

    fun initComprehensiveSearchBar(
        hitWord: String?,
        frontWord: String?,
        autoSearch: Boolean,
        callback: SearchCallback
    ) {
        this.iComprehensiveSearchBarCallback = callback
        this.frontWord = frontWord
        etSearch?.hint = hitWord ?: "搜索商品"
        // On the first call mHandler is still null, so filling in the front word schedules no auto
        // search.
        setSearchTag(frontWord, "keyboard")

        this.autoSearch = autoSearch
        if (autoSearch) {
            mHandler = Handler(Looper.getMainLooper())
        }
    }


    interface SearchCallback {
        fun onSearch(autoSearch: Boolean, keyword: String?, keywordType: String?)
        fun onKeywordChanged(keyword: String)
        fun onKeywordEmpty()
        fun doCancel()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending delayed search so it cannot call back after the view leaves the
        // window.
        mHandler?.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Delay in milliseconds between the last edit and the auto search.
         */
        const val POST_DELAY_TIME = 500L
    }

    fun setSearchTag(tagName: String?, keywordType: String?) {
        // TextWatcher callbacks run inside setText, so the flag only needs to be false during that
        // call and is restored right after it.
        isDoSearch = keywordType == "keyboard"
        etSearch?.setText(tagName ?: "")
        isDoSearch = true

        if (tagName != null) {
            // The cursor move is posted so that it runs after the new text is applied, which puts
            // the cursor at the end of the tag.
            etSearch?.post {
                etSearch?.setSelection(tagName.length)
            }
        }

        // Non-keyboard tags search at once as a manual search, because their text change was kept
        // from scheduling one.
        if (keywordType != "keyboard") {
            iComprehensiveSearchBarCallback?.onSearch(false, tagName, keywordType)
        }
    }

    fun getInputText(): String? {
        return etSearch?.text?.toString()
    }

}
