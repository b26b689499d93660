/*
 * Sends the images picked on another page as chat messages through the shared view model.
 */
package com.gallafen.mall.im.chat

import android.content.Context
import android.os.Bundle

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

internal class ImageSelectListener constructor(
    private val components: SendMessageComponents,
    private val context: Context
) : IResultListener() {
    override fun onResult(result: Bundle?) {
        if (result != null) {
            // The selection list is read from the "state_selection" key and passed on with the
            // context.
            components.viewModel
                ?.sendImageMessage(context, result.getParcelableArrayList("state_selection"))
        }
    }
}
