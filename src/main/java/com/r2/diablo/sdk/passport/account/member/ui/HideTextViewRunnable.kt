/*
 * A Runnable that hides the held TextView by setting it to GONE when run.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import android.widget.TextView

class HideTextViewRunnable(private val view: TextView) : Runnable {
    override fun run() {
        view.visibility = View.GONE
    }
}
