package com.gallafen.gcmall.imsdk.common.module

/**
 * A module of a user session that follows the session's lifecycle: created and destroyed with the
 * session, told when the user logs in and out.
 */
interface LifecycleListener {
    fun onCreate()

    fun onDestroy()

    fun onLogin()

    fun onLogout()
}
