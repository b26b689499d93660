/*
 * RecyclerView for the chat list that posts an OnChatListClickEvent on the app event bus whenever
 * a touch gesture starts. The post happens only when the view's context is an Activity. The event
 * goes out before RecyclerView's own handling, and the touch is always passed on to it.
 */
package com.gallafen.mall.im.chat.list

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.im.bean.event.OnChatListClickEvent
import com.r2.diablo.base.eventbus.DiablobaseEventBus

class ChatListRecyclerView : RecyclerView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // A context wrapper that is not itself an Activity fails this check, so no event is
            // posted in that case.
            if (context as? Activity != null) {
                //按下时发送聊天列表点击事件
                DiablobaseEventBus.getInstance().getLiveDataObservable(OnChatListClickEvent::class.java).post(
                    OnChatListClickEvent()
                )
            }
        }
        // The event is posted before this call, and this call's result is returned unchanged.
        return super.onTouchEvent(ev)
    }
}
