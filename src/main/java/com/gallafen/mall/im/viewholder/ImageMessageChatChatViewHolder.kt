/*
 * Binds an image message. The container is sized from the image's original dimensions through
 * computeTargetSize. A tip is shown for very elongated images, and a loading overlay stays up
 * until a remote original URL exists. A non-empty local path is loaded in preference to the remote
 * URL, and the chosen URL is stored as the message's thumbnailUrl. A click goes to
 * onMessageAction, and a long press opens the IMAGE popup menu, but only in group chats.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.util.ImageUrlHelper
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.im.widget.PopupMenuType
import log.AppLog

/**
 * 图片消息聊天视图持有者
 * 负责：
 * 1. 处理图片消息的显示和加载
 * 2. 处理图片点击和长按事件
 * 3. 管理图片尺寸计算和显示
 */
class ImageMessageChatChatViewHolder(itemView: View) : BaseMessageChatViewHolder<MessageImageData>(itemView) {

    /** 图片展示视图 */
    private var imageView: ImageLoadView? = itemView.findViewById(ResourceIds.message_image)
    
    /** 图片容器视图 */
    private var container : View? = itemView.findViewById(ResourceIds.image_container)
    
    /** 大图提示文本 */
    private var bigPhotoTip : TextView? = itemView.findViewById(ResourceIds.big_photo_tip)
    
    /** 图片加载状态视图 */
    private var imageLoadingFrameLayout : FrameLayout? = itemView.findViewById(ResourceIds.image_loading_layout)

    /**
     * 绑定聊天数据
     * 处理图片的显示、尺寸调整和事件绑定
     * 
     * @param data 消息数据
     */
    override fun bindChildChatData(data: MessageVo<MessageImageData>?) {
        // 获取原始图片尺寸
        val originSize = (data?.data?.width ?: 0) to (data?.data?.height ?: 0)
        // 计算展示尺寸
        val showSize = ImageUtils.computeTargetSize(originSize.first, originSize.second)

        // 设置容器尺寸
        container?.layoutParams?.width = showSize.width
        // Missing data gives a 0x0 original size, and the container still receives whatever size
        // computeTargetSize returns for it.
        container?.layoutParams?.height = showSize.height

        // 处理大图提示
        if (originSize.first <= 0 || originSize.second <= 0) {
            // Zero or missing dimensions hide the tip, and this also keeps the ratio check from
            // dividing by zero.
            bigPhotoTip?.isVisible = false
        } else {
            val w = originSize.first
            val h = originSize.second
            // The tip appears when either side is more than three times the other. Float math
            // avoids integer truncation: 300x1000 gives 3.33 and shows the tip, while 300x900
            // gives exactly 3 and does not.
            if (h * 1.0f / w > 3 || w * 1.0f / h > 3) {
                bigPhotoTip?.isVisible = true
            } else {
                bigPhotoTip?.isVisible = false
            }
        }
        
        // 处理图片加载状态
        if (!TextUtils.isEmpty(data?.data?.originalUrl)) {
            // The overlay is hidden once a remote original URL exists.
            imageLoadingFrameLayout?.isVisible = false
        } else {
            imageLoadingFrameLayout?.isVisible = true
        }

        // 构建图片URL
        val loadUrl: String? = if (TextUtils.isEmpty(data?.data?.localPath)) {
             // The remote URL is normalised by ImageUrlHelper, then a width matching the display
             // width is requested.
             ImageUtils.buildWidthUrl(
                data?.data?.originalUrl?.let { ImageUrlHelper.formatImageUrl(it) },
                showSize.width
            )
        } else {
            // The local path is used unmodified.
            data?.data?.localPath
        }

        // 记录图片加载信息
        AppLog.debug(
            "ImageMessage: originSize=${originSize.first}x${originSize.second}" +
                    ", showSize=$showSize, url=$loadUrl"
        )
        
        // 更新缩略图URL
        data?.thumbnailUrl = loadUrl

        // 加载图片
        ImageUtils.displayImageWithOptions(imageView, loadUrl)

        // 设置点击事件
        imageView?.setOnClickListener {
            (listener as? MessageMenuCallback<Any?>)?.onMessageAction(data?.messageInfo)
        }

        // 群聊消息显示弹出菜单
        if (data?.isGroupChat == true){
            imageView?.setOnLongClickListener {
                (listener as? MessageMenuCallback<Any?>)?.onPopupMenuItemClick(data.messageInfo,imageView, PopupMenuType.IMAGE)
                // Returning true consumes the long press, so no click follows it.
                return@setOnLongClickListener true
            }
        } else{
            // The listener is cleared because a recycled holder may have been bound to a group
            // message before.
            imageView?.setOnLongClickListener(null)
        }
    }
}
