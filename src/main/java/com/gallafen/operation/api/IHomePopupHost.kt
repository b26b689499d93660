package com.gallafen.operation.api

import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

/**
 * Home popup host capability exposed to business layer.
 */
@Keep
interface IHomePopupHost {
    /**
     * Host activity for context operations.
     */
    fun hostActivity(): FragmentActivity?

    /**
     * Replace popup content view and apply close icon style.
     */
    fun replacePopupContent(view: View, closeSizeDp: Int = DEFAULT_CLOSE_SIZE_DP, closeTopMarginDp: Int = DEFAULT_CLOSE_TOP_MARGIN_DP)

    /**
     * Update popup image and target link.
     */
    fun updatePopupImage(picUrl: String?, targetLink: String?)

    /**
     * Dismiss current popup.
     */
    fun dismissPopup()

    /**
     * Popup spm for statistics.
     */
    fun popupSpm(): String?

    /**
     * Defaults for replacePopupContent when the caller leaves out the close-icon size or top
     * margin. Both values are in dp, not pixels.
     */
    companion object {
        const val DEFAULT_CLOSE_SIZE_DP = 30
        const val DEFAULT_CLOSE_TOP_MARGIN_DP = 32
    }
}
