/*
 * A NetworkObserver that always reports online and whose shutdown does nothing.
 */
package com.gallafen.base.common

/**
 * Noop implementation
 */
class NoopNetworkObserver : NetworkObserver {
    override fun isOnline() = true
    override fun shutdown() {}
}
