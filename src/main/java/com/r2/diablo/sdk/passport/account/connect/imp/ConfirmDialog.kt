/*
 * Builds and shows a two-button confirmation dialog on whatever activity ActivityHelper reports as
 * top, and does nothing when there is none. The layout's title, message and button views are
 * looked up by id and each may be absent, so every access is null-guarded. Both buttons get
 * listener objects that receive the dialog, all four texts and both caller listeners.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import resources.ResId
import resources.ResLayout

object ConfirmDialog {

    fun showDialog(
        title: String?,
        msg: String?,
        positive: String?,
        positiveListener: View.OnClickListener?,
        negative: String?,
        negativeListener: View.OnClickListener?,
    ) {
        // Without a live activity the call returns quietly, and no dialog or listener is created.
        val topActivity = ActivityHelper.getTopActivity() ?: return

        val dialog = Dialog(topActivity)
        dialog.setContentView(ResLayout.deleteAccountDialogLayout)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val titleTv: TextView? = dialog.findViewById(ResId.viewTitleId)
        val msgTv: TextView? = dialog.findViewById(ResId.viewMsgId)
        val positiveTv: TextView? = dialog.findViewById(ResId.btnPositiveId)
        val negativeTv: TextView? = dialog.findViewById(ResId.btnNegativeId)

        // The minimum width goes on the title's parent container, so it applies only when the
        // title view exists and sits inside a ViewGroup.
        val parent = titleTv?.parent
        if (parent is ViewGroup) {
            parent.minimumWidth =
                ViewUtils.dipToPxInt(300f)
        }
        titleTv?.text = title
        msgTv?.text = msg
        positiveTv?.text = positive
        negativeTv?.text = negative
        if (null != positiveTv) {
            positiveTv.setTextColor(topActivity.getAccountColorPrimary())
        }
        // Link movement lets clickable spans in the message react to taps. The transparent
        // highlight set below hides the color those taps would otherwise flash.
        msgTv?.movementMethod = LinkMovementMethod.getInstance()
        val color = ResourcesCompat.getColor(
            topActivity.resources,
            android.R.color.transparent,
            null
        )
        msgTv?.highlightColor = color
        positiveTv?.setOnClickListener(
            PositiveClickListener(
                dialog = dialog,
                title = title,
                msg = msg,
                positive = positive,
                negative = negative,
                negativeListener = negativeListener,
                positiveListener = positiveListener,
            )
        )
        negativeTv?.setOnClickListener(
            NegativeClickListener(
                dialog = dialog,
                title = title,
                msg = msg,
                positive = positive,
                negative = negative,
                negativeListener = negativeListener,
                positiveListener = positiveListener,
            )
        )
        // Shown only after all texts and listeners are in place.
        dialog.show()
    }
}
