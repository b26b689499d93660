/*
 * Registers the picture service implementation, which offers media picking, a full-screen image
 * viewer and a factory for the web bridge handler. Media picking runs in two stages: the public
 * selectMedia makes sure READ_EXTERNAL_STORAGE is granted, asking the user again if needed, and
 * the private selectMedia then configures and launches the picker. The picker is set up with MIME
 * type sets and size filters chosen by mode. selectPhotos reuses that path in image-only mode, and
 * showPic packs its arguments into a Bundle for DefaultBrowsePicFragment.
 */
package com.gallafen.mall.picture

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Context
import android.os.Bundle

import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.picture.matisse.MimeType
import com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

import resources.MatisseBuilder
import app.GlobalContext
import filter.SizeFilter
import log.Logger

@ServiceRegister(serviceInterface = IPictureService::class)
class PictureService : IPictureService {

    /**
     * Image types used for photo-only picking and merged with the video types in mixed mode.
     */
    private val MIME_TYPES_IMAGE: Set<MimeType> = MimeType.of(
            MimeType.JPEG, MimeType.PNG, MimeType.BMP)

    /**
     * Video types; in modes 1 and 2 the video size filter applies to exactly these types.
     */
    private val MIME_TYPES_VIDEO = MimeType.of(MimeType.MKV, MimeType.MPEG, MimeType.MP4, MimeType.AVI)

    override fun selectMedia(context: Context, maxSelectCount: Int, videoMaxSize: Int, imageMaxSize: Int?, mode: Int, listener: IResultListener) {
        val permissionService = ServiceLocator.getService(IPermissionService::class.java)
        // When the permission is already held the picker opens at once; otherwise the permission
        // is requested with retry enabled.
        if (permissionService?.isPermissionGranted(context, READ_EXTERNAL_STORAGE) == true) {
            selectMedia(maxSelectCount, videoMaxSize, imageMaxSize, mode, listener)
        } else {
            ServiceLocator.getService(IPermissionService::class.java)?.with(context)
                    ?.setWhetherRetry(true)
                    ?.setOnResultCallback(object : OnResultCallback {
                        override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                            if (isGranted) {
                                selectMedia(maxSelectCount, videoMaxSize, imageMaxSize, mode, listener)
                            } else {
                                ToastUtils.showToastMessage("没有文件读写权限，无法选择图片.")
                                // On denial the listener receives null, so callers must treat a
                                // null result as "nothing selected".
                                listener.onResult(null)
                            }
                        }
                    })?.request(READ_EXTERNAL_STORAGE)
        }
    }

    /**
     *
     * @param [pics] [ArrayList] 图片地址列表
     * @param [position] [Int] 当前位置
     * @param [thumbnail] [ArrayList] 图片缩略图
     * @param [canLongPres] [Boolean] 是否支持长按
     * @param [showDelete] [Boolean] 是否可以删除
     */
    override fun showPic(pics: ArrayList<String>, position: Int, thumbnail: ArrayList<String>, canLongPres: Boolean, showDelete: Boolean, desc: String?, listener: IResultListener?) {
        // An empty list returns without opening the viewer, and the listener is never called in
        // that case.
        if (pics.isNullOrEmpty()) return
        val bundle = Bundle()
        bundle.putStringArrayList("urls", pics)
        bundle.putBoolean("mCanLongpres", canLongPres)
        bundle.putInt("position", position)
        bundle.putStringArrayList("thumbnail", thumbnail)
        bundle.putBoolean("showdelete", showDelete)
        bundle.putString("desc", desc)
        GundamxFramework.getInstance().environment.startFragmentForResult(
                DefaultBrowsePicFragment::class.java.name,
                bundle,
                listener
        )
    }

    /**
     * @param [maxCount] [Int] 最大可选数
     * @param [mode] [Int] 1：视频类型，2：照片+视频类型，其他：照片类型
     */
    private fun selectMedia(maxCount: Int, videoMaxSize: Int, imageMaxSize: Int?, mode: Int, listener: IResultListener): MatisseBuilder {
        val builder = MatisseBuilder()
        try {
            // Mode 1 gives video only, mode 2 mixes images and video, and every other value,
            // including the 0 used by selectPhotos, gives images only.
            when (mode) {
                1 -> {
                    builder.mimeTypes(MIME_TYPES_VIDEO)
                            .addFilter(SizeFilter(videoMaxSize, MIME_TYPES_VIDEO))
                }
                2 -> {
                    val mimeTypes: MutableSet<MimeType> = HashSet()
                    mimeTypes.addAll(MIME_TYPES_IMAGE ?: emptySet())
                    mimeTypes.addAll(MIME_TYPES_VIDEO)
                    builder.mimeTypes(mimeTypes)
                            .addFilter(SizeFilter(videoMaxSize, MIME_TYPES_VIDEO))
                    // The image size filter is added only when a limit is given; a null
                    // imageMaxSize leaves image sizes unbounded, while videos are always filtered
                    // by videoMaxSize.
                    if (imageMaxSize != null) builder.addFilter(SizeFilter(imageMaxSize, MIME_TYPES_IMAGE))
                }
                else -> {
                    builder.mimeTypes(MIME_TYPES_IMAGE)
                    if (imageMaxSize != null) builder.addFilter(SizeFilter(imageMaxSize, MIME_TYPES_IMAGE))
                }
            }
            builder
                    .showPreview(true)
                    .autoHideToolbar(true)
                    .strategy(
                            CaptureStrategy(
                                    false,
                                    GlobalContext.getInstance().application.packageName + ".FileProvider",
                                    "capture"
                            )
                    )
                    .maxSelectable(if (maxCount <= 0) 1 else maxCount)
                    .spanCount(1)
                    .thumbnailScale(0.85f)
                    .originalEnabled(true)
                    .rememberState(true)
                    .launch(listener)
        } catch (e: Exception) {
            Logger.error(e)
        }
        // The builder is returned even when launching failed; both public callers ignore it.
        return builder
    }

    override fun getPictureBridgeHandler(): BaseBridgeHandler {
        return PictureBridgeHandler()
    }

    // 选择图片
    override fun selectPhotos(context: Context, maxSelectCount: Int, maxSize: Int?, listener: IResultListener ) {
       // Passes 0 for videoMaxSize and 0 for mode, which selects the image-only branch, so the
       // video limit is never used here.
       selectMedia(context, maxSelectCount, 0, maxSize, 0, listener)
    }

}
