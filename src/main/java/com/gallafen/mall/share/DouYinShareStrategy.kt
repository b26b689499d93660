/*
 * Shares an image to Douyin. share makes sure storage read permission is held, skipping the check
 * on Android 13 and later, then shareDouYin saves the image from the share bean's URL and, in the
 * save callback, builds a request from the saved file's path and dispatches it. Failures reach the
 * caller only through onError, tagged "DouYin", and the lifecycle hooks are empty.
 */
package com.gallafen.mall.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import n7.b_2
import p7.d_2

internal class DouYinShareStrategy : ShareStrategy {

    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        // The permission is only checked below Android 13. If the permission service is missing,
        // the comparison with true is false and the request path below is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            ServiceLocator.getService(IPermissionService::class.java)?.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == true) {
            shareDouYin(activity, shareInfo, callback)
        } else {
            // Sharing resumes only from this result callback. With no permission service the chain
            // stops here, nothing is shared and the listener is never called.
            ServiceLocator.getService(IPermissionService::class.java)?.with(activity)?.setOnResultCallback(object : OnResultCallback {
                override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                    if (isGranted) {
                        shareDouYin(activity, shareInfo, callback)
                    } else {
                        // Code 997 marks a refused permission. The -999 code in shareDouYin marks
                        // missing file-provider support instead.
                        callback?.onError("DouYin", 997, "无文件读写权限")
                        ToastUtils.showToastMessage("授权才可以分享图片到抖音哦~")
                    }
                }
            })?.request(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Requires a non-null activity, since it is unwrapped with !! before the asynchronous save
     * starts.
     */
    private fun shareDouYin(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        ImageUtils.saveImageAsync(activity!!, shareInfo?.imgUrl, false) { uri: Uri ->
            val douyinOpenApi = d_2.a(activity)
            // Sharing through a FileProvider needs Android N or later and a recent Douyin
            if (douyinOpenApi.isShareSupportFileProvider && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val req = b_2().apply {
                    d = MediaContent().apply {
                        // The album holds a single entry: the file path resolved from the saved
                        // image's URI, not the URI itself.
                        mMediaObject = ImageAlbumObject(arrayListOf(UriPathResolver.getFilePath(activity, uri)), false)
                    }
                    callerLocalEntry = "com.gallafen.mall.share.ShareActivity"
                    k = true
                    b = true
                }
                douyinOpenApi.d(req)
            } else {
                ToastUtils.showToastMessage("抖音未安装或者抖音版本过低,分享失败了！图片已保存到相册.")
                callback?.onError("DouYin", -999, "版本不支持或未安装抖音")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {}
    override fun shareBitmap(bitmap: Bitmap?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onDestroy() {}
}
