/*
 * Exposes one fixed Fragment as a function that returns that same instance on each call.
 */
package com.gallafen.mall.im.chat.list

import androidx.fragment.app.Fragment

class ChatListFragmentProvider(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
