/*
 * Singleton Runnable whose only action is writing one fixed log line.
 */
package com.r2.diablo.sdk.passport.account_container

import logging.AppLog

object ChildCommitCallback : Runnable {
    override fun run() {
        AppLog.log("PassportAccountActivity childFragment commit!")
    }
}
