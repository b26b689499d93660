/*
 * Gives the container activities one alert helper in which cancelling the dialog behaves the same
 * as pressing its negative button.
 */
package com.r2.diablo.sdk.passport.account_container.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/** Base of the passport container activities. */
open class BaseActivity : AppCompatActivity() {

    /** Shows a two-button alert over this activity (LoginWebViewClient's SSL prompt). */
    fun alert(
        title: String?, message: String?,
        positiveText: String?, positiveClick: DialogInterface.OnClickListener?,
        negativeText: String?, negativeClick: DialogInterface.OnClickListener?
    ) {
        // Once the activity is finishing, no dialog is shown and neither listener is ever called.
        if (isFinishing) return
        // On cancel, the negative listener is called with BUTTON_NEGATIVE, so it cannot tell a
        // cancel from a press of the negative button.
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText, positiveClick)
            .setNegativeButton(negativeText, negativeClick)
            .setOnCancelListener { negativeClick?.onClick(it, DialogInterface.BUTTON_NEGATIVE) }
            .show()
    }
}
