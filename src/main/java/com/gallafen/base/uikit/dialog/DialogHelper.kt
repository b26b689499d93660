package com.gallafen.base.uikit.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object DialogHelper {
    /**
     * Shows a titled list; a tap closes it and hands the dialog and the item's index to [listener].
     * Nothing is shown without an activity.
     */
    @JvmStatic
    fun showListDialog(
        activity: Activity?,
        title: String?,
        items: List<String>,
        listener: (DialogInterface, Int) -> Unit
    ): AlertDialog? {
        if (activity == null || activity.isFinishing) return null
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(items.toTypedArray()) { dialog, which -> listener(dialog, which) }
            .show()
    }
}
