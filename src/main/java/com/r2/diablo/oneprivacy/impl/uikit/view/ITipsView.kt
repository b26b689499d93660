package com.r2.diablo.oneprivacy.impl.uikit.view

import android.view.View

/**
 * A tips view shown by PrivacyStateView for one of its states (error, empty): an image, a main
 * and a sub text, and a retry button.
 */
interface ITipsView {
    fun setViewState(state: Int)

    fun isNetworkAvailable(): Boolean

    fun setImage(resId: Int)

    /** Shows the retry button with the label [resId]; a click runs [listener]. */
    fun setRetryButton(resId: Int, listener: View.OnClickListener?)

    fun setRetryButton(label: CharSequence?, listener: View.OnClickListener?)

    fun setText(resId: Int)

    fun setText(main: CharSequence?)

    fun setText(main: CharSequence?, sub: CharSequence?)

    fun setText(resId: Int, subResId: Int)

    fun setTextColor(colorInt: Int)

    fun setTextColorRes(colorId: Int)
}
