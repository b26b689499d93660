/*
 * Saves a shared image to the device. Below Android 13, share first checks storage read permission
 * and requests it when it is absent, then starts an asynchronous save of the share bean's image
 * URL. Only a refused permission is reported, through onError tagged "downloadPic" with code 997.
 * The save's completion lambda is empty, so success is never signalled.
 */
package com.gallafen.mall.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator

internal class SavePhotoStrategy : ShareStrategy {
    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            ServiceLocator.getService(IPermissionService::class.java)?.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == true) {
            // A null activity skips the save without reporting any error to the listener.
            if (activity != null) {
                ImageUtils.saveImageAsync(activity, shareInfo?.imgUrl, true) { }
            }
        } else {
            ServiceLocator.getService(IPermissionService::class.java)?.with(activity)?.setOnResultCallback(object : OnResultCallback {
                override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                    if (isGranted) {
                        if (activity != null) {
                            // This makes the same save call as the direct branch, so granting
                            // permission later gives the same result as already holding it.
                            ImageUtils.saveImageAsync(activity, shareInfo?.imgUrl, true) { }
                        }
                    } else {
                        callback?.onError("downloadPic", 997, "无文件读写权限")
                        ToastUtils.showToastMessage("授权才可以使用保存图片哦~")
                    }
                }
            })?.request(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override fun onNewIntent(intent: Intent?) {}
    override fun shareBitmap(bitmap: Bitmap?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onDestroy() {}
}
