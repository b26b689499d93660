/*
 * Shows a DialogFragment through the fragment manager of the activity resolved from a context,
 * tagging it with its class string and printing any exception instead of throwing.
 */
package com.gallafen.base.uikit.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.gallafen.base.common.ContextUtils

object DialogFragmentHelper {
    @JvmStatic
    fun showDialogFragment(context: Context?, dialogFragment: DialogFragment) {
        try {
            val activity = ContextUtils.toActivity(context)
            // If no activity can be resolved, the dialog is silently not shown.
            if (activity != null) {
                dialogFragment.show(
                    activity.supportFragmentManager,
                    dialogFragment.javaClass.toString()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
