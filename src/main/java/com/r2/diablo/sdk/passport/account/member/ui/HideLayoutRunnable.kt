/*
 * A Runnable that, when run, sets the held LinearLayoutCompat to GONE so it takes no layout space.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat

class HideLayoutRunnable(private val layout: LinearLayoutCompat) : Runnable {
    override fun run() {
        layout.visibility = View.GONE
    }
}
