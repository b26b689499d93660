/*
 * Ends the quoted-message state when a send completes by hiding the quote panel, whether the send
 * succeeded or failed.
 */
package com.gallafen.mall.im.chat

import android.view.View
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.R
import pa.MessageCallback

internal
class SendMessageCallback constructor(val components: SendMessageComponents) :
    MessageCallback<MessageInfo> {
    override fun onSuccess(value: MessageInfo?) {
        val contentRefComponets =
            components.findViewCached(R.id.contentRefComponets) as ContentRefComponents
        // 隐藏引用消息布局
        contentRefComponets.setVisibility(View.GONE)
    }

    /**
     * Upload progress is not shown, so this does nothing.
     */
    override fun onProgress(progress: Long) {

    }

    /**
     * The panel is hidden on failure too, so the quote is dropped even when the message was not
     * sent.
     */
    override fun onFailure(code: Int?, msg: String?, vararg extra: Any?) {
        val contentRefComponets =
            components.findViewCached(R.id.contentRefComponets) as ContentRefComponents
        // 隐藏引用消息布局
        contentRefComponets.setVisibility(View.GONE)
    }
}
