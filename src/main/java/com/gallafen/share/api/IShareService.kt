package com.gallafen.share.api

import androidx.annotation.Keep
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * 分享服务接口
 */
@Keep
interface IShareService {
    /**
     * 发布
     */
    fun publish(publishBean: PublishBean?, shareCallback: ShareCallback?)

    /**
     * 分享
     */
    fun share(shareBean: ShareBean?, shareCallback: ShareCallback?)

    /**
     * 保存媒体文件到系统相册
     * @param imageUrls 媒体文件 URL 列表
     * @param callback 保存结果回调
     */
    fun saveMediaFileToGallery(imageUrls: List<String>, callback: ((Boolean, String?) -> Unit)?)

    /**
     * 获取分享的 bridge handler
     * @return BaseBridgeHandler 实例
     */
    fun getShareBridgeHandler(): BaseBridgeHandler?

    /**
     * 显示截屏分享弹窗
     */
    fun showScreenshotShare(imagePath: String, shareUrl: String, shareTitle: String?, shareContent: String?, platforms: List<String>?)

    /**
     * 设置分享扩展
     */
    fun setShareExpand(expand: IShareExpand?)
}
