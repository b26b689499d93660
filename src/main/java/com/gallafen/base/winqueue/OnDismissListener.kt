/*
 * Callback the queue hands to each window, run when that window is dismissed.
 */
package com.gallafen.base.winqueue

interface OnDismissListener {

    fun onDismiss()
}
