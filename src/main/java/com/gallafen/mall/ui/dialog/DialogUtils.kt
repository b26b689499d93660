/*
 * Two small view helpers used by the dialog builders: show-or-hide text, and a dismiss that
 * tolerates null.
 */
package com.gallafen.mall.ui.dialog

import android.view.View
import android.widget.TextView
import keyboard.BaseDialog

fun TextView.setTextOrHide(content: String?) {
    if (content.isNullOrEmpty()) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        this.text = content
    }
}

/**
 * A null receiver is a no-op.
 */
fun BaseDialog?.dismissIfShowing() {
    if (this != null) {
        this.dismiss()
    }
}
