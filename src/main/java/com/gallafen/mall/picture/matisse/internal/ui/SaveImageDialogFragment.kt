/*
 * Builds a dialog for saving an image that stretches to full width and sits centred, using the
 * layout this fragment inflates. Touching the outer touch area or the cancel button dismisses the
 * dialog. Tapping the save text only forwards the dialog to saveListener. CenteredDialog sets up
 * its window in its own init, so the sizing applies before any content is set.
 */
package com.gallafen.mall.picture.matisse.internal.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import keyboard.BaseDialog
import resources.DialogLayoutIds
import resources.DialogViewIds
import resources.StyleIds

class SaveImageDialogFragment: BaseWindowDialogFragment() {

    var saveListener: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = CenteredDialog(context)
        val dialogView = LayoutInflater.from(context).inflate(DialogLayoutIds.dialog_save_image, null)
        // The listener returns false, so the touch is not consumed and the view still gets normal
        // touch handling after the dismiss.
        dialogView.findViewById<View>(DialogViewIds.view_touch).setOnTouchListener { _, _ ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }

            false
        }
        val save = dialogView.findViewById<TextView>(DialogViewIds.tv_save)
        save.text = "保存"
        save.setOnClickListener {
            // The listener receives this dialog with 0 as which. The dialog is not dismissed here,
            // so the listener must close it itself if needed.
            saveListener?.onClick(dialog, 0)
        }
        // The safe call lets the layout leave out the cancel button without a crash.
        dialogView.findViewById<View>((DialogViewIds.btn_cancel))?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(dialogView)
        return dialog
    }

    class CenteredDialog(context: Context?) : BaseDialog(context, StyleIds.styleButton) {
        init {
            setupWindow()
        }

        private fun setupWindow() {
            window?.apply {
                decorView.setPadding(0, 0, 0, 0) // 去掉内边距
                val layoutParams = attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                // The changed params are assigned back because the window applies them only when
                // attributes is set.
                attributes = layoutParams
                setGravity(Gravity.CENTER)
            }
            setCancelable(true)
        }
    }
}
