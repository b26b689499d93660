/*
 * After each edit, shows or hides an optional view depending on whether the text is empty, then
 * passes the whole current text to serverView.filterServers.
 */
package com.gallafen.mall.goodslist3.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val view: View?, private val serverView: ServerView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Empty text hides the view; a null Editable becomes the string "null" here, so the view
        // is shown.
        view?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
        serverView.filterServers(s.toString())
    }
}
