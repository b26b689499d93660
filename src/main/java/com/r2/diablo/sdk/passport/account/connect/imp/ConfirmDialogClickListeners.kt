package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Dialog
import android.view.View

/** ConfirmDialog's positive button: closes the dialog, then runs the caller's positive listener. */
internal class PositiveClickListener(
    private val dialog: Dialog,
    private val title: String?,
    private val msg: String?,
    private val positive: String?,
    private val negative: String?,
    private val negativeListener: View.OnClickListener?,
    private val positiveListener: View.OnClickListener?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        positiveListener?.onClick(v)
    }
}

/** ConfirmDialog's negative button: closes the dialog, then runs the caller's negative listener. */
internal class NegativeClickListener(
    private val dialog: Dialog,
    private val title: String?,
    private val msg: String?,
    private val positive: String?,
    private val negative: String?,
    private val negativeListener: View.OnClickListener?,
    private val positiveListener: View.OnClickListener?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        negativeListener?.onClick(v)
    }
}
