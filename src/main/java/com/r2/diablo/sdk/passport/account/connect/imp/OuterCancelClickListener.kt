/*
 * Click handler for cancelling the third-party jump: it records jumpCancelError in stats, then
 * reports it to the outer callback when one is set.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.view.View
import connect.model.PassportConnectErrors

class OuterCancelClickListener(private val collect: OuterVCodeCollector) : View.OnClickListener {

    override fun onClick(v: View?) {
        PassportConnect.stat.onConnectJumpFailure(collect.outer.connectInfo, PassportConnectErrors.jumpCancelError)
        collect.outer.callback?.onConnectFailure(collect.outer.connectInfo, PassportConnectErrors.jumpCancelError)
    }
}
