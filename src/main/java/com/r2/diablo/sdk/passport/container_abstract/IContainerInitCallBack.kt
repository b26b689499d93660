/*
 * Reports container initialization: the local session on success, else an error code and message.
 */
package com.r2.diablo.sdk.passport.container_abstract

import passport.session.LocalSessionInfo

interface IContainerInitCallBack {
    fun onSuccess(localSessionInfo: LocalSessionInfo)
    fun onFailed(code: Int, msg: String)
}
