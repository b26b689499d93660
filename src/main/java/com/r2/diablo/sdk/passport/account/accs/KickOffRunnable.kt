package com.r2.diablo.sdk.passport.account.accs

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Shows the kicked-off notice over the given activity, with the message the push carried (the
 * dialog's own text when there is none).
 */
class KickOffRunnable(
    private val activity: Activity,
    private val kickOffData: KickOffData
) : Runnable {

    override fun run() {
        val host = activity as? FragmentActivity ?: return
        if (host.isFinishing || host.isDestroyed) {
            return
        }
        val dialog = KickOffDialogFragment()
        dialog.setBundleArguments(Bundle().apply {
            putString(KickOffDialogFragment.KICK_OFF_PROMPT, kickOffData.content)
        })
        dialog.show(host.supportFragmentManager.beginTransaction(), "passport_kick_off")
    }
}
