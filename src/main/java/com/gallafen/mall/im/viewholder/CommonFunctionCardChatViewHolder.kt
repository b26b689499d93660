/*
 * Renders a generic chat card with a title, spannable content, an optional sub-section with an
 * image, and a row of action buttons in a FlexboxLayout. bindChildChatData sets the views and the
 * click handlers: card and sub-section taps navigate to a URL, and button taps pass eventInfo to
 * ButtonEventHandler. Each tap is logged through statClick. Button views are reused across binds:
 * existing children are rebound, missing ones are created by generateButtonView, and surplus ones
 * are hidden. onVisibleToUserDelay logs an exposure once per CardItem, using a flag stored on the
 * item itself.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.get
import com.google.android.flexbox.FlexboxLayout
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.SubContent
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.library.base.util.ViewUtils

class CommonFunctionCardChatViewHolder(itemView: View) : BaseChatViewHolder<CardItem>(itemView) {
    private val title = itemView.findViewById<TextView>(ResourceIds.tvCardTitle)
    private val content = itemView.findViewById<TextView>(ResourceIds.contentText)

    private val subContainer = itemView.findViewById<View>(ResourceIds.sub_container)
    private val subImage = itemView.findViewById<ImageView>(ResourceIds.iv_sub_image)
    private val subTitle = itemView.findViewById<TextView>(ResourceIds.tvCardSubTitle)
    private val subContent = itemView.findViewById<TextView>(ResourceIds.tvSubContentText)

    private val buttonContainer = itemView.findViewById<FlexboxLayout>(ResourceIds.btn_container)

    /**
     * Builds a pill-shaped button: the 18dp corner radius is half of the 36dp height, so the ends
     * are fully round. The 8dp left and 12dp top margins space the buttons apart when the flex row
     * wraps.
     */
    private fun generateButtonView(): ButtonView {
        val button = com.gallafen.base.uikit.widget.ButtonView(itemView.context)
        button.gravity = Gravity.CENTER
        button.setPadding(ViewUtils.dipToPxInt(16f), 0, ViewUtils.dipToPxInt(16f), 0)
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // Only the border width is fixed here. The border color or background is chosen for each
        // item in bindChildChatData.
        button.setBorderStoke(ViewUtils.dipToPx(0.5f), null)
        button.setCornerRadius(ViewUtils.dipToPx(18f))
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewUtils.dipToPxInt(36f))
        layoutParams.leftMargin = ViewUtils.dipToPxInt(8f)
        layoutParams.topMargin = ViewUtils.dipToPxInt(12f)
        button.layoutParams = layoutParams
        return button
    }

    /**
     * Title, content and bizParams are read from the currently bound data through a safe cast, so
     * these arguments are null when data is not a MessageVo<CardItem>. btn_clk is "1" for action
     * buttons, which pass a null url, and "0" for card or sub-section taps.
     */
    private fun statClick(isButton: Boolean, url: String?) {
        BizLogBuilder.createClick()
                .setPageCode("chat_detail", "common_card", "0")
                .addArg("title", (data as? MessageVo<CardItem>) ?.data?.titleString)
                .addArg("title_name", (data as? MessageVo<CardItem>) ?.data?.getContentSpannable())
                .addArg("btn_clk", if (isButton) "1" else "0")
                .addArg("url", url)
                .addJsonArgs((data as? MessageVo<CardItem>) ?.data?.bizParams)
                .commit2()
    }

    override fun bindChildChatData(rawData: MessageVo<CardItem>?) {
        rawData?.run {
            data?.let {
                // A tap navigates and is logged only when jumpUrl is non-empty; otherwise it does
                // nothing. No listener is set if getContentLayout() returns null.
                getContentLayout()?.setOnClickListener { _ ->
                    if (!TextUtils.isEmpty(it.jumpUrl)) {
                        com.r2.diablo.arch.component.navigation.Navigation.jumpTo(it.jumpUrl, null)
                        statClick(false, it.jumpUrl)
                    }
                }
                title.text = it.titleString
                content.text = it.getContentSpannable()
                val sub: SubContent? = it.subContent
                if (sub != null) {
                    subContainer.visibility = View.VISIBLE
                    subContainer.setOnClickListener { _ ->
                        if (!TextUtils.isEmpty(sub.navigationUrl)) {
                            com.r2.diablo.arch.component.navigation.Navigation.jumpTo(sub.navigationUrl, null)
                            statClick(false, sub.navigationUrl)
                        }
                    }
                    ImageUtils.displayImageWithDefaults(subImage, sub.imageUrl)
                    subTitle.text = sub.title
                    subContent.text = sub.content
                } else {
                    // The sub-section is hidden explicitly so that a recycled holder does not keep
                    // the previous card's sub-section.
                    subContainer.visibility = View.GONE
                }

                if (it.buttonGroup.isNullOrEmpty()) {
                    buttonContainer.visibility = View.GONE
                } else {
                    buttonContainer.visibility = View.VISIBLE
                    // childCount is read before the loop, so buttons added inside the loop are not
                    // treated as reusable. For example, with 3 existing children and 2 buttons,
                    // indices 0 and 1 are reused and index 2 is hidden. With 1 child and 3
                    // buttons, index 0 is reused and two buttons are created.
                    var childCount = buttonContainer.childCount
                    var needCount = it.buttonGroup?.size ?: 0
                    it.buttonGroup?.forEachIndexed { index, item: ButtonItem ->
                        val button: ButtonView = if (index < childCount) {
                            // The reused child must be a ButtonView or this cast throws.
                            buttonContainer[index] as ButtonView
                        } else {
                            val tempButton = generateButtonView()
                            buttonContainer.addView(tempButton)
                            tempButton
                        }
                        // The button is shown again because an earlier bind with fewer buttons may
                        // have hidden it.
                        button.visibility = View.VISIBLE

                        button.text = item.actionTitle
                        // Only whether actionTitleBorderColor is empty matters: non-empty selects
                        // the bordered style with fixed resource colors, and empty selects the
                        // filled background.
                        if (!TextUtils.isEmpty(item.actionTitleBorderColor)) {
                            //borderBackground
                            button.setBorderStoke(
                                    AppCompatResources.getColorStateList(context,
                                            ColorRes2.borderStokeColor))
                            button.setTextColor(context.resources.getColor(ColorRes2.buttonTextColor))
                        } else {
                            //content background
                            button.background = context.resources.getDrawable(
                                    DrawableIds.buttonBackground)
                            button.setTextColor(
                                    context.resources.getColor(ColorRes2.buttonTextColorAlt))
                        }

                        // Buttons without eventInfo are disabled, which greys them out.
                        if (item.eventInfo == null) {
                            //没有事件，置灰
                            button.isEnabled = false
                        } else {
                            button.isEnabled = true
                        }

                        // A tap does nothing unless the holder's listener implements
                        // LifecycleOwnerProvider and returns a lifecycle owner. The click is
                        // logged only after the event is handed to ButtonEventHandler.
                        button.setOnClickListener { view: View? ->
                            item.eventInfo?.let { eventInfo ->
                                val listener = listener
                                if (listener is LifecycleOwnerProvider) {
                                    listener.lifecycleOwner() ?.let { lifecycleOwner ->
                                        ButtonEventHandler.handleButtonEvent(eventInfo,
                                                lifecycleOwner,
                                                rawData)
                                        statClick(true, null)
                                    }
                                }
                            }
                        }
                    }
                    // Hides the children beyond the current button count so that buttons from an
                    // earlier, longer group do not show.
                    if (needCount < childCount) {
                        for (i in needCount until childCount) {
                            buttonContainer[i].visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (data as? MessageVo<CardItem>) ?.data?.let {
            // The flag lives on the CardItem, so binding the same message again or scrolling it
            // back into view does not log a second exposure.
            if (!it.exposeStatDone) {
                it.exposeStatDone = true
                BizLogBuilder.createShow()
                        .setPageCode("chat_detail", "common_card", "0")
                        .addArg("title", it.titleString)
                        .addArg("title_name", it.getContentSpannable())
                        .addJsonArgs(it.bizParams)
                        .commit2()
            }
        }
    }
}
