/*
 * Registered as the IShareService implementation. Sharing, screenshot sharing and publishing each
 * start an activity from the application context and pass their data as intent extras. Map fields
 * are serialized to JSON strings first. The caller's ShareCallback is kept in sShareCallback,
 * where the started screen can read it back. Saving images to the gallery first checks the storage
 * permission below Android Q, then runs the batch save in a background coroutine and reports
 * through a plain lambda.
 */
package com.gallafen.mall.share

import android.Manifest
import android.content.Intent
import android.os.Build
import app.GlobalContext
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.share.api.IShareExpand
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.PublishBean
import com.gallafen.share.api.ShareBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import log.AppLog

@ServiceRegister(serviceInterface = IShareService::class)
class ShareService : IShareService {
    /**
     * Only the latest share or publish call's callback is held, and each call replaces it. A null
     * bean leaves the previous callback in place.
     */
    var sShareCallback: ShareCallback? = null

    companion object {
        private const val SHARE_PUBLISH_DIR = "sharePublish/"
    }

    override fun share(shareInfo: ShareBean?, callback: ShareCallback?) {
        AppLog.debug("ShareTag, ShareService share: $shareInfo")
        // A null shareInfo does nothing: no activity starts and the callback is neither stored nor
        // called.
        shareInfo?.let {
            GlobalContext.getInstance().application.startActivity(
                Intent(GlobalContext.getInstance().application, ShareActivity::class.java)
                    .apply {
                        putExtra("imgUrl", it.imgUrl)
                        putExtra("title", it.title)
                        putExtra("content", it.content)
                        putExtra("url", it.targetUrl)
                        putExtra("logoId", it.logoId)
                        putExtra("platFormList", it.platformList)
                        putExtra("isNewStyleShare", it.isNewStyleShare)
                        // The maps travel as JSON strings from JsonUtils.serialize, so they fit in
                        // plain string extras.
                        putExtra("platformTagMap", JsonUtils.serialize(it.platformTagMap))
                        putExtra("posterParams", JsonUtils.serialize(it.posterParams))
                        putExtra("statMap", JsonUtils.serialize(it.statMap))
                        // NEW_TASK is needed because startActivity is called on the application
                        // context rather than an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
            // 保存回调
            sShareCallback = callback
        }

    }

    override fun showScreenshotShare(imagePath: String, shareUrl: String, shareTitle: String?, shareContent: String?, platforms: List<String>?) {
        AppLog.debug("ShareTag, ShareService showScreenshotShare: imagePath=$imagePath, shareUrl=$shareUrl, platforms=$platforms")
        GlobalContext.getInstance().application.startActivity(
            Intent(GlobalContext.getInstance().application, ScreenshotShareActivity::class.java)
                .apply {
                    putExtra("screenshot_image_path", imagePath)
                    putExtra("screenshot_share_url", shareUrl)
                    putExtra("screenshot_share_title", shareTitle)
                    putExtra("screenshot_share_content", shareContent)
                    // putStringArrayListExtra accepts only an ArrayList, so the list is copied
                    // into one. A null list stays null.
                    putStringArrayListExtra("screenshot_platforms", if (platforms != null) ArrayList(platforms) else null)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
    }

    override fun getShareBridgeHandler(): BaseBridgeHandler {
        // Each call builds a new ShareBridgeHandler.
        return ShareBridgeHandler()
    }

    override fun setShareExpand(expand: IShareExpand?) {
        // Kept in the global registry so strategies such as PasswordShareHandler can reach it
        // without a reference to this service.
        ShareExpandRegistry.expand = expand
    }

    override fun publish(publishBean: PublishBean?, shareCallback: ShareCallback?) {
        AppLog.debug("ShareTag, ShareService publish: $publishBean")
        publishBean?.let {
            GlobalContext.getInstance().application.startActivity(
                Intent(GlobalContext.getInstance().application, ShareActivity::class.java)
                    .apply {
                        putExtra("param_share_mode", 2)
                        // This putExtra overload only compiles if PublishBean is Parcelable or
                        // Serializable. Unlike share(), this call also sets param_share_mode to 2.
                        putExtra("publishBean", publishBean)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
            // 保存回调
            sShareCallback = shareCallback
        }
    }

    override fun saveMediaFileToGallery(imageUrls: List<String>, callback: ((success: Boolean, msg: String?) -> Unit)?) {
        val application = DiablobaseApp.getInstance().application
        val permissionService = ServiceLocator.getService(IPermissionService::class.java)
        // From API 29 (Q) onward the save starts straight away without asking for
        // WRITE_EXTERNAL_STORAGE. Below that, the permission is checked first and requested if it
        // is missing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            //在高版本，不需要该权限，直接保存就行
            startSave(imageUrls, callback)
        }else{
            // If the permission service can't be found, the safe calls skip both the check and the
            // request. Nothing is then saved and the callback is never called.
            if (permissionService?.isPermissionGranted(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
                startSave(imageUrls, callback)
            } else {
                permissionService?.with(application)
                    ?.setOnResultCallback(object : OnResultCallback {
                        override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                            if (isGranted) {
                                startSave(imageUrls, callback)
                            } else {
                                // When the permission is denied, the callback gets false with a
                                // no-write-permission message and no save is attempted.
                                callback?.invoke(false, "无文件写入权限")
                            }
                        }
                    })
                    ?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun startSave(imageUrls: List<String>, callback: ((success: Boolean, msg: String?) -> Unit)?) {
        // Any exception in the coroutine is logged and reported as a failure, so the caller still
        // gets an answer.
        val handler = CoroutineExceptionHandler { _, throwable ->
            AppLog.error(throwable)
            callback?.invoke(false, "保存资源出错，请重试")
        }
        // GlobalScope keeps the save running independent of any screen. The callback therefore
        // runs on an IO thread, not the main thread.
        GlobalScope.launch(handler + Dispatchers.IO) {
            ImageUtils.batchSaveFilesToGallery(GlobalContext.getInstance().application, imageUrls).collect { batchSaveResult ->
                if (batchSaveResult.successCount == imageUrls.size) {
                    callback?.invoke(true, null)
                } else {
                    callback?.invoke(false, "保存资源出错，请重试")
                }
            }
        }
    }

}
