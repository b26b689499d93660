/*
 * Renders a chat text message in one of three forms: plain text, a link card built from an
 * AIMPubMessage's extension fields (imageUrl, title, link), or text assembled from struct elements
 * in which mentions are filled in later by a user lookup. bindChildChatData first resets per-bind
 * state, then picks the form, then sets long-press or selection behaviour depending on whether the
 * chat is a group. boundSpans ties each lookup callback to the bind that started it.
 * onVisibleToUserDelay reports a card exposure at most once per bind through onDataBound with
 * true, while clicks report with false.
 */
package com.gallafen.mall.im.viewholder

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructContent
import com.gallafen.mall.im.ColorIds
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.ContentRefComponents
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.im.widget.PopupMenuType
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ViewUtils
import app.mention.MentionSpan

class TextMessageChatViewHolder(itemView: View) : BaseMessageChatViewHolder<MessageTextData?>(itemView) {
    /**
     * Set by onVisibleToUserDelay after the first report and cleared on every bind, so each bound
     * message is reported at most once.
     */
    private var isShow = false
    /**
     * Element slot array of the current bind; lookup callbacks compare against it by identity to
     * drop results that arrive after the holder was rebound.
     */
    private var boundSpans: Array<CharSequence?>? = null
    private var contentRef: ContentRefComponents? = null
    private var contentFrame: ConstraintLayout? = null
    @JvmField
    var textView: TextView? = null
    private var tv_title: TextView? = null
    private var subTitle: TextView? = null
    private var urlText: TextView? = null
    private var imTextHtmlCard: View? = null
    private var image_goods: ImageLoadView? = null
    override fun bindChildChatData(data: MessageVo<MessageTextData?>?) {
        val content: String? = data?.messageInfo?.getDataObject(MessageTextData::class.java)?.content
        val structContent: MessageStructContent? = data?.messageInfo?.getAtInfo()?.messageStructContent
        // Holders are reused, so state from the previous message must be cleared before anything
        // new is bound.
        isShow = false
        boundSpans = null
        // Restores the normal colour, because the link branch below switches it to the link
        // colour.
        textView?.setTextColor(context.resources.getColor(ColorIds.textNormal))
        // 消息回复功能
        contentRef?.setOnClickListener = listener as ConversationActionHandler<MessageInfo>?
        contentRef?.bindView(data?.messageInfo?.getReplyInfo())
        // 文本消息(普通的或@消息)
        if (structContent == null || structContent.elements.isNullOrEmpty()) {
            // 原生的文本消息
            textView?.text = content
            // Card and link handling only apply when the origin is an AIMPubMessage; for any other
            // origin only the plain text set above is shown.
            val origin = data?.messageInfo?.getOrigin()

            if (origin is AIMPubMessage) {
                val originMsg = origin

                val imageUrl = originMsg.extension?.get("imageUrl")
                val title = originMsg.extension?.get("title")
                val link = originMsg.extension?.get("link")
                // The card is used only when there is a non-empty title and no reply quote is
                // showing; a visible quote falls back to the text branch.
                if (!TextUtils.isEmpty(title) && contentRef?.visibility == View.GONE) {
                    textView?.visibility = View.GONE
                    imTextHtmlCard?.visibility = View.VISIBLE
                    // Requests the image at a width of 60dp converted to pixels.
                    var url =
                    ImageUtils.buildWidthUrl(imageUrl, ViewUtils.dipToPxInt(60f))
                    ImageUtils.getDefaultOptions().apply {
                        setLoadingResId(DrawableIds.goodsPlaceholder)
                        setErrorResId(DrawableIds.goodsPlaceholder)
                    }.let {
                        ImageUtils.displayImageWithOptions(
                            image_goods,
                            url,
                            it
                        )
                    }

                    tv_title?.text = title
                    // The URL line falls back to the message content when the link is empty.
                    urlText?.text = if (!TextUtils.isEmpty(link)) link else content
                    // A click first reports the bound data with false, marking a click rather than
                    // an exposure, then navigates to the link, or to the content when there is no
                    // link.
                    imTextHtmlCard?.setOnClickListener { v: View? ->
                        val listener_ = listener
                        if (listener_ != null) {
                            (listener_ as MessageMenuCallback<Any?>?)?.onDataBound(data!!.data, itemPosition, false)
                        }
                        Navigation.jumpTo(
                            if (TextUtils.isEmpty(link)) content else link,
                            null)
                    }
                    // A non-empty "jym" value in extJSON is shown as a subtitle, and the title is
                    // then limited to one line; otherwise the title may wrap to two lines.
                    val extensionJObj = data!!.extJSON
                    val shopTitle = extensionJObj?.getString("jym")
                    if (!TextUtils.isEmpty(shopTitle)) {
                        tv_title?.maxLines = 1
                        subTitle?.text = shopTitle
                        subTitle?.visibility = View.VISIBLE
                    } else {
                        tv_title?.maxLines = 2
                        subTitle?.visibility = View.GONE
                    }
                } else {
                    textView?.visibility = View.VISIBLE
                    // A non-empty link is shown as link-coloured clickable text; otherwise the
                    // click listener is cleared so a reused view does not keep the previous
                    // message's handler.
                    if (!TextUtils.isEmpty(link)) {
                        textView?.text = link
                        textView?.setTextColor(context.resources.getColor(ColorIds.textLink))
                        textView?.setOnClickListener { v: View? ->
                            val listener_ = listener
                            if (listener_ != null) {
                                (listener_ as MessageMenuCallback<Any?>?)?.onDataBound(data!!.data, itemPosition, false)
                            }
                            Navigation.jumpTo(link, null)
                        }
                    } else {
                        textView?.setOnClickListener(null)
                    }
                    imTextHtmlCard?.visibility = View.GONE
                }
            }
        } else if (structContent != null) {
            // 被@的消息
            val length = structContent.elements?.size ?: 0
            // Each element i owns slot i; slots stay null for hidden elements, unresolved mentions
            // and unhandled types, and null slots are skipped when the text is joined.
            val spanStrings = arrayOfNulls<CharSequence>(length)
            boundSpans = spanStrings
            for (i in 0 until length) {
                val element = structContent.elements!![i]
                val uid = element.atStruct?.uid
                run {
                    when (element.elementType) {
                        // Type 1 is plain text; it is hidden only when its extension's "visible"
                        // value is exactly "false", so a missing extension or any other value
                        // shows it.
                        1 -> {
                            val textStruct = element.textStruct
                            val extension = textStruct.extension
                            if ("false" != extension?.get("visible")) {
                                spanStrings[i] = textStruct.text
                            }
                        }
                        // Type 3 is a mention: its slot stays null until the user lookup returns,
                        // and nothing is shown for it if uid is null.
                        3 -> // 查找用户资料
                            if (uid != null) ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(uid, object : LoadUserCallback {
                                override fun onGetUser(userInfo: IMUserInfo?) {
                                    // Drops the result if it is for another uid or if a later bind
                                    // has replaced boundSpans, so a slow lookup cannot write into
                                    // another message's text.
                                    if (uid != userInfo?.uid || boundSpans !== spanStrings) return
                                    spanStrings[i] = MentionSpan(userInfo).buildText()
                                    // Rebuilds the whole text from every filled slot, because the
                                    // other slots were already joined and displayed.
                                    val strBuilder = SpannableStringBuilder()
                                    for (spanString in spanStrings) {
                                        if (spanString != null) strBuilder.append(spanString)
                                    }
                                    textView?.setText(strBuilder)
                                }
                            })
                    }
                    // After the last element, joins whatever is already resolved. For example,
                    // [text "hi ", mention, text "!"] shows "hi !" at first and gains the mention
                    // text when the lookup returns.
                    if (structContent != null && i == length - 1) {
                        val strBuilder = SpannableStringBuilder()
                        for (j in 0 until length) {
                            if (spanStrings[j] != null) strBuilder.append(spanStrings[j])
                        }
                        textView?.text = strBuilder
                        textView?.visibility = View.VISIBLE
                        imTextHtmlCard?.visibility = View.GONE
                    }
                }
            }
        }
        // In group chats selection is turned off and a long press opens the TEXT popup anchored at
        // contentFrame; in other chats the text is selectable with a trimmed selection menu.
        if (data?.isGroupChat == true) {
            textView?.setTextIsSelectable(false)
            textView?.setCustomSelectionActionModeCallback(null)
            textView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val listener_ = listener
                    if (listener_ != null) {
                        (listener_ as MessageMenuCallback<Any?>?)?.onPopupMenuItemClick(
                            data?.messageInfo,
                            contentFrame,
                            PopupMenuType.TEXT
                        )
                    }
                    // Returning true consumes the long press, so no other long-press handling
                    // follows.
                    return true
                }
            })
        } else {
            textView?.setOnLongClickListener(null)
            textView?.setTextIsSelectable(true)
            textView?.setCustomSelectionActionModeCallback(TextActionModeCallback())
        }
    }

    init {
        contentRef = itemView.findViewById(ResourceIds.contentRefView)
        contentFrame = itemView.findViewById(ResourceIds.contentFrame)
        textView = itemView.findViewById(ResourceIds.textContent)
        tv_title = itemView.findViewById(ResourceIds.titleText)
        subTitle = itemView.findViewById(ResourceIds.subTitleText)
        urlText = itemView.findViewById(ResourceIds.urlText)
        imTextHtmlCard = itemView.findViewById(ResourceIds.htmlCard)
        image_goods = itemView.findViewById(ResourceIds.goodsImage)
        // Set once at construction but reads data when pressed, so the popup always refers to the
        // message currently bound.
        contentFrame?.setOnLongClickListener { v ->
            val listener_ = listener
            if (listener_ != null) {
                (listener_ as MessageMenuCallback<Any?>?)?.onPopupMenuItemClick(
                    data?.messageInfo,
                    v,
                    PopupMenuType.TEXT
                )
            }
            true
        }
    }

    class TextActionModeCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Ids are collected first and removed after the loop, because removing items while
            // indexing would shift the positions and skip entries.
            val menuIdList: MutableList<Int> = ArrayList()
            if (menu != null) {
                for (i in 0 until menu.size()) {
                    val item = menu.getItem(i)
                    // keep only copy and select-all in the selection menu
                    if (item.itemId != android.R.id.copy && item.itemId != android.R.id.selectAll) {
                        menuIdList.add(item.itemId)
                    }
                }
            }
            for (itemId in menuIdList) {
                menu?.removeItem(itemId)
            }
            // Returning true tells the framework the menu was changed.
            return true
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Returning false leaves copy and select-all to the default handling.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        if(isShow) {
            return
        }
        isShow = true;
        val data = data;
        if (data != null) {
            val content = data.messageInfo?.origin
            if (content is AIMPubMessage) {
                // Only pub messages with a non-empty title are reported here, with true marking an
                // exposure, unlike the false used for clicks.
                if(!TextUtils.isEmpty(content.extension?.get("title"))){
                    if(listener != null) {
                        (listener as MessageMenuCallback<Any?>?)?.onDataBound(data.data, itemPosition, true)
                    }
                }
            }
        }
    }
}
