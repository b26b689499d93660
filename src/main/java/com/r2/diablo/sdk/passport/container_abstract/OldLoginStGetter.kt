/*
 * Supplies older login state: switch-login state through a callback, and its version and sid
 * directly, each possibly null.
 */
package com.r2.diablo.sdk.passport.container_abstract

import session.SwitchLoginState

interface OldLoginStGetter {
    fun loadOldSwitchLoginSt(callback: (SwitchLoginState?) -> Unit)
    fun getOldSwitchLoginStVersion(): Long?
    fun getOldLoginSid(): String?
}
