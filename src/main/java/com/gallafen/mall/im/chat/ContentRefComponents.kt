/*
 * Builds, in code, a compact quote block for a chat message: a vertical bar, the quoted sender's
 * name, and either up to four lines of quoted text or a 72×60 dp thumbnail, plus a close button
 * and a bottom hairline. The constructor creates each child with a generated id, then wires them
 * together with one ConstraintSet. Either bindView overload hides the whole block when its source
 * has empty data. Otherwise it shows the block, starts a sender-name lookup through
 * IUserCenterService, and picks text or image from the content type string. Only the MessageInfo
 * overload reveals the close button and remembers the message in referenceMid.
 */
package com.gallafen.mall.im.chat

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.ReplyInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.util.ImageUrlHelper
import com.gallafen.mall.im.viewholder.ConversationActionHandler
import com.gallafen.mall.ui.UiUtils
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class ContentRefComponents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val dividerVertical: View
    // the user-info callbacks write the sender's name here
    internal val refUserName: TextView
    /**
     * Holds quoted text for "text" messages and for "custom_msg" payloads that yield no emoji URL.
     */
    private val refText: ButtonView
    /**
     * Starts hidden; every branch that shows it hides refText, so the two take turns in the same
     * slot.
     */
    private val refImage: ImageLoadView
    /**
     * Hidden until bindView(MessageInfo) runs; a tap hides the whole component, not just the
     * button.
     */
    private val refClose: ImageView
    /**
     * One-pixel line across the bottom, shown by either bind.
     */
    private val dividerRef: View

    /**
     * Assigned only at the end of bindView(MessageInfo); the ReplyInfo overload and the close
     * button leave it unchanged.
     */
    var referenceMid: MessageInfo? = null

    /**
     * A property holding a handler, not a method; it receives onReplyClick when the quoted text or
     * image is tapped after the ReplyInfo overload binds.
     */
    var setOnClickListener : ConversationActionHandler<MessageInfo>? = null

    init {
        //左侧竖线
        dividerVertical = View(context)
        dividerVertical.id = View.generateViewId()
        // A height of 0 means match constraints: with the top and bottom links set below, the bar
        // stretches between the parent's edges, inset by the 8 dp margins.
        val param1 = LayoutParams(UiUtils.dpToPx(2), 0)
        param1.setMargins(UiUtils.dpToPx(12), UiUtils.dpToPx(8), 0, UiUtils.dpToPx(8))
        dividerVertical.layoutParams = param1
        dividerVertical.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ColorRes2.dividerColor
            )
        )
        addView(dividerVertical)

        //引用人
        refUserName = TextView(context)
        refUserName.id = View.generateViewId()
        val param2 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT
        )
        refUserName.setPaddingRelative(
            UiUtils.dpToPx(8), 0,
            UiUtils.dpToPx(12), 0
        )
        refUserName.layoutParams = param2
        refUserName.setTextColor(ContextCompat.getColor(context, ColorRes2.refTextColor))
        refUserName.textSize = 12f
        addView(refUserName)

        //引用文字
        refText = ButtonView(context)
        refText.id = View.generateViewId()
        val param3 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT
        )
        refText.setPaddingRelative(
            UiUtils.dpToPx(8),
            UiUtils.dpToPx(4),
            UiUtils.dpToPx(12),
            0
        )
        refText.layoutParams = param3
        refText.setTextColor(ContextCompat.getColor(context, ColorRes2.refTextColor))
        // A 200 dp width cap and four lines keep a long quote from widening or lengthening the
        // block, and any excess is cut with a trailing ellipsis.
        refText.maxWidth = UiUtils.dpToPx(200)
        refText.textSize = 12f
        refText.maxLines = 4
        refText.ellipsize = TextUtils.TruncateAt.END
        addView(refText)

        //引用图片
        refImage = ImageLoadView(context)
        refImage.id = View.generateViewId()
        val param4 = LayoutParams(
            UiUtils.dpToPx(72), UiUtils
                .dpToPx(60)
        )
        param4.marginStart = UiUtils.dpToPx(8)
        param4.topMargin = UiUtils.dpToPx(4)
        refImage.setPaddingRelative(
            0, 0,
            UiUtils.dpToPx(12), 0
        )
        // CENTER_CROP fills the fixed 72×60 dp box, cropping whichever side overflows.
        refImage.scaleType = ImageView.ScaleType.CENTER_CROP
        refImage.setCornerRadius(UiUtils.dpToPxF(8f))
        refImage.layoutParams = param4
        refImage.visibility = View.GONE
        addView(refImage)

        //按钮
        refClose = ImageView(context)
        refClose.id = View.generateViewId()
        val param5 = LayoutParams(UiUtils.dpToPx(20), UiUtils.dpToPx(20))
        param5.topMargin = UiUtils.dpToPx(12)
        param5.marginEnd = UiUtils.dpToPx(12)
        refClose.layoutParams = param5
        refClose.setImageResource(DrawableIds.closeIcon)
        refClose.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                ColorRes2.closeIconTint
            )
        )
        refClose.visibility = View.GONE
        addView(refClose)
        // Inside this lambda, visibility resolves to ContentRefComponents itself, so a tap hides
        // the entire quote block until the next bind sets it VISIBLE again.
        refClose.setOnClickListener { visibility = View.GONE }

        //引用底部横线
        dividerRef = View(context)
        dividerRef.id = View.generateViewId()
        // A width of 0 with start and end tied to the parent below stretches the line edge to
        // edge.
        dividerRef.layoutParams = LayoutParams(0, 1)
        dividerRef.visibility = View.GONE
        dividerRef.setBackgroundColor(ContextCompat.getColor(context, ColorRes2.dividerColor))
        addView(dividerRef)

        // Cloning after every addView captures the children by their generated ids; the
        // connections below address views only through those ids.
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(dividerVertical.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
            ConstraintSet.START)
        constraintSet.connect(dividerVertical.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP)
        constraintSet.connect(dividerVertical.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM)
        constraintSet.connect(refUserName.id, ConstraintSet.START, dividerVertical.id, ConstraintSet
            .END)
        constraintSet.connect(refUserName.id, ConstraintSet.TOP, dividerVertical.id, ConstraintSet
            .TOP)
        constraintSet.connect(refText.id, ConstraintSet.START, dividerVertical.id, ConstraintSet
            .END)
        // refText and refImage are both placed between the name's bottom and the bar's bottom,
        // sharing that slot since one is hidden whenever the other shows.
        constraintSet.connect(refText.id, ConstraintSet.TOP, refUserName.id, ConstraintSet.BOTTOM)
        constraintSet.connect(refText.id, ConstraintSet.BOTTOM, dividerVertical.id, ConstraintSet
            .BOTTOM)
        constraintSet.connect(refImage.id, ConstraintSet.START, dividerVertical.id, ConstraintSet
            .END)
        constraintSet.connect(refImage.id, ConstraintSet.TOP, refUserName.id, ConstraintSet.BOTTOM)
        constraintSet.connect(refImage.id, ConstraintSet.BOTTOM, dividerVertical.id, ConstraintSet
            .BOTTOM)
        // The close button sits alone at the top end, independent of the content column.
        constraintSet.connect(refClose.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
            ConstraintSet.END)
        constraintSet.connect(refClose.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(dividerRef.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
            ConstraintSet.START)
        constraintSet.connect(dividerRef.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
            ConstraintSet.END)
        constraintSet.connect(dividerRef.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM)
        constraintSet.applyTo(this)
    }

    fun bindView(target: ReplyInfo?) {
        // TextUtils.isEmpty is true for a null target, a null payload or an empty one, so any of
        // these hides the block and skips the name lookup.
        if (TextUtils.isEmpty(target?.replyMessageData)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        dividerRef.visibility = View.VISIBLE

        // The lookup reports back through ReplyUserInfoCallback, which is handed the uid and this
        // view. With no sender, no lookup is made and refUserName keeps whatever text it last had.
        target?.replyMsgSender?.let {
            ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(
                it,
                ReplyUserInfoCallback(it, this)
            )
        }

        // Content types other than these three match no branch, so refText and refImage keep the
        // visibility and content of the previous bind.
        when (target?.replyMessageContentType) {
            "text" -> {
                refText.visibility = View.VISIBLE
                refImage.visibility = View.GONE
                val content = target.getDataObject(MessageTextData::class.java)
                refText.text = content?.content
                refText.setOnClickListener {
                    setOnClickListener?.onReplyClick(target)
                }
            }
            "pic" -> {
                refText.visibility = View.GONE
                refImage.visibility = View.VISIBLE
                val image = target.getDataObject(MessageImageData::class.java)
                // formatUrl runs only when originalUrl is non-null, and the thumbnail request uses
                // a 60 dp size.
                ImageUtils.load(
                    refImage,
                    ImageUtils.thumbnail(
                        image.originalUrl?.let { ImageUrlHelper.formatUrl(it) },
                        UiUtils.dpToPx(
                            60
                        ),
                        50
                    )
                )
                refImage.setOnClickListener {
                    setOnClickListener?.onReplyClick(target)
                }
            }
            "custom_msg" -> {
                // A custom message is read as a card whose content is EmojiInfo. If formatting its
                // url gives null or empty, the same payload is read as MessageTextData and shown
                // as text; otherwise the emoji is shown as a thumbnail.
                val cardItem = target.getDataObject(CardItem::class.java)
                val onlineEmoticonDTO = cardItem?.getContentObject(EmojiInfo::class.java)
                val emoticonPicUrl = onlineEmoticonDTO?.url
                val onlineUrl = ImageUrlHelper.formatUrl(emoticonPicUrl)
                if (onlineUrl.isNullOrEmpty()) {
                    refText.visibility = View.VISIBLE
                    refImage.visibility = View.GONE
                    val content = target.getDataObject(MessageTextData::class.java)
                    refText.text = content?.content
                } else {
                    refText.visibility = View.GONE
                    refImage.visibility = View.VISIBLE
                    ImageUtils.load(
                        refImage,
                        ImageUtils.thumbnail(onlineUrl, UiUtils.dpToPx(60), 50)
                    )
                }
            }
        }
    }

    /**
     * Follows the same flow as the ReplyInfo overload but reads data, dataType and sender.targetId
     * from a MessageInfo. It sets no tap handlers on text or image, and ends by showing the close
     * button and storing the message.
     */
    fun bindView(target: MessageInfo?) {
        if (TextUtils.isEmpty(target?.data)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        dividerRef.visibility = View.VISIBLE

        target?.let {
            // The nested lets skip the lookup when the message has no sender or the sender has no
            // targetId.
            it.sender?.targetId?.let { uid ->
                ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(
                    uid,
                    MessageUserInfoCallback(
                        uid,
                        this
                    )
                )
            }
        }

        when (target?.dataType) {
            "text" -> {
                refText.visibility = View.VISIBLE
                refImage.visibility = View.GONE
                val content = target.getDataObject(MessageTextData::class.java)
                refText.text = content?.content
            }
            "pic" -> {
                refText.visibility = View.GONE
                refImage.visibility = View.VISIBLE
                val image = target.getDataObject(MessageImageData::class.java)
                ImageUtils.load(
                    refImage,
                    ImageUtils.thumbnail(
                        image.originalUrl?.let { ImageUrlHelper.formatUrl(it) },
                        UiUtils.dpToPx(
                            60
                        ),
                        50
                    )
                )
            }
            "custom_msg" -> {
                val cardItem = target.getDataObject(CardItem::class.java)
                val onlineEmoticonDTO = cardItem?.getContentObject(
                    EmojiInfo::class.java
                )
                val emoticonPicUrl = onlineEmoticonDTO?.url
                val onlineUrl = ImageUrlHelper.formatUrl(emoticonPicUrl)
                if (onlineUrl.isNullOrEmpty()) {
                    refText.visibility = View.VISIBLE
                    refImage.visibility = View.GONE
                    val content = target.getDataObject(MessageTextData::class.java)
                    refText.text = content?.content
                } else {
                    refText.visibility = View.GONE
                    refImage.visibility = View.VISIBLE
                    ImageUtils.load(
                        refImage,
                        ImageUtils.thumbnail(onlineUrl, UiUtils.dpToPx(60), 50)
                    )
                }
            }
        }

        // Reached for any dataType, including unmatched ones, so the close button shows whenever
        // data is non-empty.
        refClose.visibility = View.VISIBLE
        referenceMid = target
    }
}
