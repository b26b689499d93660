/*
 * Sends create, destroy, login and logout events to registered LifecycleListeners, and also
 * listens to the user session for login state. Two atomic flags hold the current state. Each event
 * fires only on a real change, so a repeated onLogin or notifyCreate is ignored. Listeners that
 * subscribe late get the current state replayed to them. notifyDestroy empties the list, so
 * listeners must register again after a later create.
 */
package com.gallafen.gcmall.imsdk.common.module

import im.session.UserSessionListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class LifecycleDispatcher : LifecycleManager, UserSessionListener {
    /**
     * Copy-on-write lets callbacks add listeners while the list is being iterated.
     */
    private val lifecycles = CopyOnWriteArrayList<LifecycleListener>()

    private val created = AtomicBoolean(false)
    private val loggedIn = AtomicBoolean(false)

    override fun onLogin(uid: String) {
        // compareAndSet lets only one of several racing callers dispatch, and the uid is not used.
        if (loggedIn.compareAndSet(false, true)) {
            for (lifecycle in lifecycles) {
                lifecycle?.onLogin()
            }
        }
    }

    override fun onLogout(uid: String) {
        if (loggedIn.compareAndSet(true, false)) {
            for (lifecycle in lifecycles) {
                lifecycle?.onLogout()
            }
        }
    }

    override fun notifyCreate() {
        if (created.compareAndSet(false, true)) {
            for (lifecycle in lifecycles) {
                lifecycle?.onCreate()
            }
        }
    }

    override fun notifyDestroy() {
        if (created.compareAndSet(true, false)) {
            for (lifecycle in lifecycles) {
                lifecycle?.onDestroy()
            }
            // Cleared after dispatch so every listener still receives onDestroy first.
            lifecycles.clear()
        }
    }

    override fun addLifecycle(lifecycle: LifecycleListener?) {
        lifecycle?.let {
            lifecycles.add(it)
            // Replay the current state to late subscribers.
            if (created.get()) {
                it.onCreate()
            }
            if (loggedIn.get()) {
                it.onLogin()
            }
        }
    }
}
