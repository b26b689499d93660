/*
 * Binds a card message whose content is HTML into a single TextView and makes its links clickable.
 * On bind, cardContent, or an empty string when it is absent, is parsed with Html.fromHtml. Each
 * URLSpan is then replaced over the same range by a LinkClickSpan built from that span and this
 * holder, and the result is set as the text. The view is hidden when cardContent is null or empty.
 * getLayoutRes returns the layout for this holder, and both it and onBindItemData can be routed
 * through surgeonFlag.
 */
package com.gallafen.mall.im.viewholder

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class _21006CardChatViewHolder(view: View) : ItemViewHolder<MessageVo<CardItem>>(view) {
  /**
   * findViewById gives null when the layout lacks this id, so every later use is null-safe.
   */
  private val contentTextView = itemView.findViewById<TextView>(ResourceIds.contentText)

  override fun onBindItemData(data: MessageVo<CardItem>?) {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "343466192")) {
      surgeonFlag!!.`surgeon$dispatch`("343466192", arrayOf(this, data))
      return
    }
    super.onBindItemData(data)
    // LinkMovementMethod routes taps inside the text to its clickable spans.
    contentTextView?.movementMethod = LinkMovementMethod.getInstance()
    val spanned = Html.fromHtml(data?.data?.cardContent.orEmpty())
    // The text is copied into a SpannableString because the Spanned from fromHtml cannot have
    // spans removed or added.
    val spannableString = SpannableString(spanned)
    val spans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
    spans?.let {
      for (span in it) {
        // Start and end are read before removeSpan, because a removed span no longer reports its
        // range.
        val start = spannableString.getSpanStart(span)
        val end = spannableString.getSpanEnd(span)
        val linkClickSpan = LinkClickSpan(span, this)
        spannableString.removeSpan(span)
        spannableString.setSpan(linkClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
    contentTextView?.setText(spannableString)
    // Visibility depends on the raw cardContent, so markup that renders to no visible text still
    // shows the view.
    contentTextView?.visibility = if (TextUtils.isEmpty(data?.data?.cardContent)) {
      View.GONE
    } else {
      View.VISIBLE
    }
  }

  companion object {
    private var surgeonFlag: ISurgeon? = null

    fun getLayoutRes(): Int {
      if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "1999269249")) {
        return surgeonFlag!!.`surgeon$dispatch`("1999269249", arrayOf<Any?>(this)) as Int
      }
      return LAYOUT
    }

    private val LAYOUT = LayoutIds.cardChatItem
  }
}
