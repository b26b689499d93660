/*
 * Closes the chat screen when a returned result bundle reports "dialogClosed" as true. A null
 * bundle, or a flag that is absent or false, leaves the screen open.
 */
package com.gallafen.mall.im.chat

import android.os.Bundle

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

class DialogClosedListener(private val chatFragment: ChatFragment) : IResultListener() {
    override fun onResult(result: Bundle?) {
        if (result == null) {
            return
        }
        val closed = result.getBoolean("dialogClosed", false)
        if (closed) {
            chatFragment.popFragment()
        }
    }
}
