package com.gallafen.mall.im.viewholder

import android.text.style.ClickableSpan
import android.view.View
import android.text.style.URLSpan
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * A link inside a card's HTML text: a tap opens its URL through the app's navigation (deep links
 * go to their pages) instead of the browser that a plain URLSpan would start.
 */
class LinkClickSpan(private val span: URLSpan, private val holder: _21006CardChatViewHolder) : ClickableSpan() {
    override fun onClick(widget: View) {
        Navigation.jumpTo(span.url, null)
    }
}
