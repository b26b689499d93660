package com.r2.diablo.oneprivacy.impl.uikit.view

import android.view.View

/**
 * A tips view shown by PrivacyStateView for one of its states (error, empty).
 */
interface ITipsView {
    fun setViewState(state: Int)

    /** Shows the retry button with the label [resId]; a click runs [listener]. */
    fun setRetryButton(resId: Int, listener: View.OnClickListener?)
}
