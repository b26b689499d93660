/*
 * Adapts a ChatListFragment to LifecycleOwnerProvider by returning the fragment itself as the
 * lifecycle owner.
 */
package com.gallafen.mall.im.chat.list

import androidx.lifecycle.LifecycleOwner
import com.gallafen.mall.im.viewholder.LifecycleOwnerProvider

class ChatListLifecycleOwnerProvider(private val fragment: ChatListFragment) : LifecycleOwnerProvider {
    override fun lifecycleOwner(): LifecycleOwner {
        return fragment;
    }
}
