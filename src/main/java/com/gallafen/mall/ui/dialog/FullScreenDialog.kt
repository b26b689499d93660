/*
 * A dialog whose window fills the screen, anchored to the bottom with a custom animation,
 * configured once from init before any show call.
 */
package com.gallafen.mall.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import keyboard.BaseDialog
import res.StyleIds

class FullScreenDialog(context: Context) : BaseDialog(context, res.StyleIds.dialogTheme) {

    init {
        setupWindow()
    }

    private fun setupWindow() {
        val dialogWdw = window
        dialogWdw?.decorView?.setPadding(0, 0, 0, 0)

        dialogWdw?.attributes?.run {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            windowAnimations = res.StyleIds.dialogAnimation
            gravity = Gravity.BOTTOM
            dialogWdw.statusBarColor = 0x80000000.toInt()
            dialogWdw.attributes = this
        }
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(true)
        // Returning true for KEYCODE_BACK consumes both key-down and key-up, so the back key never
        // reaches the dialog's default cancel handling; other keys pass through.
        this.setOnKeyListener { di, i, keyEvent ->
            isBackKey(di, i, keyEvent)
        }
    }

    private fun isBackKey(di: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }


}
