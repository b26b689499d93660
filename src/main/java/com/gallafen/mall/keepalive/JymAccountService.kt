/*
 * Bound service that returns the binder of a new AccountAuthenticator on each onBind call.
 */
package com.gallafen.mall.keepalive

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.account2.AccountAuthenticator

class JymAccountService : Service() {
    override fun onBind(intent: Intent?): IBinder {
        return AccountAuthenticator(this).iBinder
    }
}
