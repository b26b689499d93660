/*
 * Binds a history image card whose cardContent is used as the image URL. No dimensions are known,
 * so the size comes from computeTargetSize(0, 0). The loading overlay and the big-photo tip are
 * always hidden. The URL built at that width is stored as thumbnailUrl and loaded. A click goes to
 * onMessageAction, and no long-press listener is set here.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import log.AppLog

/**
 * 图片消息历史聊天视图持有者
 * 负责：
 * 1. 处理图片消息的历史记录显示
 * 2. 处理图片点击事件
 * 3. 管理图片加载状态和显示
 */
class ImageMessageHistoryChatViewHolder(itemView: View) : BaseMessageChatViewHolder<CardItem>(itemView) {

    /** 大图提示文本 */
    private var bigPhotoTip : TextView? = itemView.findViewById(ResourceIds.big_photo_tip)
    
    /** 图片展示视图 */
    private var imageView: ImageLoadView? = itemView.findViewById(ResourceIds.message_image)
    
    /** 图片容器视图 */
    private var container: View? = itemView.findViewById(ResourceIds.image_container)
    
    /** 图片加载状态视图 */
    private var imageLoadingFrameLayout: FrameLayout? = itemView.findViewById(ResourceIds.image_loading_layout)

    /**
     * 绑定聊天数据
     * 处理图片的显示、尺寸调整和事件绑定
     * 
     * @param data 消息数据
     */
    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        // 计算展示尺寸
        val showSize = ImageUtils.computeTargetSize(0, 0)

        // 设置容器尺寸
        container?.layoutParams?.width = showSize.width
        // Every history image gets the same container size, because the size is always computed
        // from 0x0.
        container?.layoutParams?.height = showSize.height
        
        // 隐藏加载状态
        imageLoadingFrameLayout?.isVisible = false
        // 隐藏大图提示
        bigPhotoTip?.isVisible = false

        // 构建图片URL
        val loadUrl = ImageUtils.buildWidthUrl(
            data?.data?.cardContent,
            showSize.width
        )

        // 记录图片加载信息
        AppLog.debug(
            "HistoryImageMessage: showSize=$showSize, url=$loadUrl"
        )
        
        // 更新缩略图URL
        data?.thumbnailUrl = loadUrl

        // 加载图片
        ImageUtils.displayImageWithOptions(imageView, loadUrl)

        // 设置点击事件
        imageView?.setOnClickListener {
            (listener as? MessageMenuCallback<Any?>)?.onMessageAction(data?.messageInfo)
        }
    }
}
