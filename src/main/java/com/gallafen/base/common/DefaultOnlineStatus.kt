/*
 * A NetworkObserver that always reports online and has nothing to release.
 */
package com.gallafen.base.common

internal class DefaultOnlineStatus : NetworkObserver {

    override fun isOnline(): Boolean {
        return true
    }

    override fun shutdown() {
    }
}
