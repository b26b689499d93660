package com.gallafen.mall.message.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.gallafen.base.common.NetworkObserver
import com.gallafen.base.common.createNetworkObserver

/**
 * Keeps the message center's prompt cards current while its page lives: network changes reach the
 * creator's listener, and each return to the page (for example from the system notification
 * settings) refreshes them once.
 */
internal class BadgeListener(
    private val fragment: Fragment,
    private val creator: BizMsgAdapterCreator
) : DefaultLifecycleObserver {

    private var observer: NetworkObserver? = null

    override fun onCreate(owner: LifecycleOwner) {
        observer = createNetworkObserver(fragment.requireContext(), creator.networkListener)
    }

    override fun onResume(owner: LifecycleOwner) {
        creator.networkListener.onStateChanged(observer?.isOnline() ?: true)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        observer?.shutdown()
        observer = null
    }
}
