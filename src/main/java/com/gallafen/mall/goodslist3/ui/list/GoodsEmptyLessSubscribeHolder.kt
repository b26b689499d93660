/*
 * Binds a subscribe prompt row: a description whose trailing link opens subscription management,
 * and a button that subscribes to the current filter. The listener is looked up once and then
 * shared by onBindData, the link's click and onVisibleToUser. The button's enabled state, label,
 * icon and border all come from data.subscribe, so each bind fully resets a recycled view. With
 * null data the button is disabled, looks as it does for subscribe == false, and its click does
 * nothing.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import resources.ColorIds
import app.resources.DrawableIds
import resources.LayoutIds
import resources.ViewIds

import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.stat.LogViewHolder

class GoodsEmptyLessSubscribeHolder(itemView: View) :
        LogViewHolder<EmptySubscribeGroup?>(itemView) {
    /**
     * Cached from getListener() on first use; while it is null, the link, button and visibility
     * callbacks do nothing.
     */
    private var listener: EmptySubscribeListener? = null
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (listener == null) {
            listener = getListener() as EmptySubscribeListener?
        }
        // The local copy lets the null check smart-cast, and no callback is made when no group is
        // bound.
        val data: EmptySubscribeGroup? = this.data
        if (data != null) {
            listener?.onUnsubscribeClick(data, itemPosition)
        }
    }

    override fun onBindData(data: EmptySubscribeGroup?) {
        super.onBindData(data)
        if (listener == null) {
            listener = getListener() as EmptySubscribeListener?
        }
        // The span offsets below are fixed numbers, so any change to this text means moving them
        // as well.
        val text = "抱歉，没有更多符合条件的商品，可订阅当前筛选项\n" + "如有符合条件的商品，我们会及时推送给你" + " 管理订阅"
        val spannableString = SpannableStringBuilder(text)
        val blueSpan = ForegroundColorSpan(
                ResourcesCompat.getColor(
                        context.resources, ColorIds.primary, null
                )
        )
        // updateDrawState removes the default underline and background, so the link is marked only
        // by blueSpan's color.
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                listener?.toManageSubscribe()
            }
        }
        // " 管理订阅" occupies characters 43..48 of the text
        spannableString.setSpan(clickableSpan, 43, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(blueSpan, 43, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textView = itemView.findViewById<TextView>(ViewIds.tv_desc)
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and a transparent
        // highlight hides the press flash.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString

        val btnSubscribe: ButtonView = helper.getView(
                ViewIds.btn_subscribe
        ) as ButtonView
        // subscribe is compared with == true and == false, so a null value disables the button but
        // still shows the label, icon and border used when subscribe is false.
        btnSubscribe.isEnabled = data != null && data.subscribe == false

        btnSubscribe.setText(if (data != null && data.subscribe == true) " 已订阅筛选" else " 订阅该筛选")

        btnSubscribe.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                        context, if (data != null && data.subscribe == true)
                    DrawableIds.bid_list_icon_label_unsubscribe
                else
                    DrawableIds.bid_list_icon_label_subscribe
                ),
                null,
                null,
                null
        )


        btnSubscribe.setBorderStoke(
                AppCompatResources.getColorStateList(
                        context, if (data != null && data.subscribe == true)
                    ColorIds.text_color_weak
                else
                    ColorIds.primary
                )
        )
        // Each bind sets a new click handler that captures that bind's data, and null data turns
        // the click into a no-op.
        helper.setClickListener(ViewIds.btn_subscribe, View.OnClickListener {
            if (data != null) {
                listener?.onSubscribeClick(data, itemPosition)
            }
        })
    }

    companion object {
        private val LAYOUT = LayoutIds.item_goods_empty_less_subscribe

        val layout: Int
            get() = LAYOUT
    }
}
