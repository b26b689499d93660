/*
 * Sends the goods picked on another page as a chat message through the shared view model.
 */
package com.gallafen.mall.im.chat

import android.os.Bundle

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

class GoodsSelectListener constructor(private val components: SendMessageComponents): IResultListener(){

    override fun onResult(result: Bundle?) {
        if (result != null) {
            // Nothing is sent if the bundle or this key is missing.
            result.getString("key_container_result")?.let { value2 ->
                components.viewModel?.sendGoodsMessage(value2)
            }
        }
    }
}
