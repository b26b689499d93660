/*
 * Lets a web page ask for an ID-card photo, taken from the gallery or with a camera screen, and
 * uploads the chosen image, replying to the page with a code, a message and, on success, the
 * file's url and objectKey. execute shows a two-option bottom sheet. The gallery option checks the
 * read permission, then opens the picker. The camera option starts IdCardCaptureActivity, whose
 * result comes back through onActivityResult. The stored wvCallback and loadingDialog are shared
 * by these paths; the camera path can reply only because execute stored the callback before the
 * activity started.
 */
package com.gallafen.gcmall.idcardcapture

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.webkit.ValueCallback
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.mall.common.upload.JymOssUploadHelper
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import kotlinx.coroutines.GlobalScope
import org.json.JSONObject
import java.io.File

class JymWvIdCardCapture : WVApiPlugin() {

    private var wvCallback: WVCallBackContext? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Handles only the showCaptureDialog action and returns true for it, even when it replies with
     * an error; returns false for any other action, leaving it unhandled.
     */
    override fun execute(
        action: String?,
        params: String?,
        callback: WVCallBackContext?
    ): Boolean {
        if (METHOD_SHOW_CAPTURE_DIALOG == action) {
            var captureType = 1
            val jsonParams = try {
                if (params.isNullOrEmpty()) JSONObject() else JSONObject(params)
            } catch (e: Exception) {
                JSONObject()
            }
            // Only 2 is kept; any other value becomes 1, as does a missing key or malformed JSON,
            // which falls back to an empty object. For example, {"captureType":3} gives 1.
            captureType = if (jsonParams.optInt(PARAMS_CAPTURE_TYPE, 1) == 2) 2 else 1

            val activity = GundamxFramework.getInstance().environment.currentActivity
            // The current activity must exist and still be alive before the sheet is shown;
            // otherwise the page gets an error reply at once.
            if (activity == null || !isAlive || activity.isFinishing || activity.isDestroyed) {
                callbackResult(callback, RESULT_CODE_ERROR, "环境异常，请退出重试", null)
                return true
            }

            // Saved because onActivityResult receives no callback of its own; a later call
            // replaces it.
            wvCallback = callback

            DialogHelper.showBottomSheet(activity, "相册","拍照", { dialog, which ->
                // 相册
                chooseIdCardPhoto(ValueCallback { photoPath ->
                    if (photoPath == null) {
                        // Null is what chooseIdCardPhoto passes when permission is refused, while
                        // an empty list means nothing was picked.
                        callbackResult(callback, RESULT_CODE_ERROR, "无相册访问权限", null)
                    } else if (photoPath.isEmpty()) {
                        callbackResult(callback, RESULT_CODE_ERROR, "未选择图片", null)
                    } else {
                        // 显示上传loading框
                        showLoading()
                        // 仅选择了一张图片，0取第一张的路径
                        uploadIdCardPhoto(photoPath[0], object : JymOssUploadHelper.UploadCallback {
                            override fun onFailure(filePath: String, error: Throwable?) {
                                // With a null error, the Kotlin string template inserts the text
                                // "null" into the message.
                                callbackResult(callback, RESULT_CODE_ERROR, "上传失败: ${error?.message}", null)
                                dismissLoading()
                            }

                            override fun onProgress(
                                file: String,
                                currentSize: Long,
                                totalSize: Long
                            ) {
                                // do nothing
                            }

                            override fun onSuccess(
                                filePath: String,
                                url: String,
                                objectKey: String,
                                size: Long
                            ) {
                                // url and objectKey are added as top-level keys next to code and
                                // msg.
                                callbackResult(callback, RESULT_CODE_SUCCESS, "上传成功", mapOf("url" to url, "objectKey" to objectKey))
                                dismissLoading()
                            }
                        })
                    }
                })
            }, { dialog, which ->
                // 拍照
                val intent = Intent(context, IdCardCaptureActivity::class.java)
                intent.putExtra("param_capture_type", captureType)
                // onActivityResult handles only results carrying this REQUEST_CODE.
                activity.startActivityForResult(intent, REQUEST_CODE)
            })

            return true
        }
        return false
    }

    // 相册
    private fun chooseIdCardPhoto(filePathCallback: ValueCallback<ArrayList<String>?>) {
        // A null service or a false answer both take the request branch.
        if (ServiceLocator.getService(IPermissionService::class.java)?.isPermissionGranted(context, READ_EXTERNAL_STORAGE) == true) {
            // 已经授权直接拉起相册
            selectPhotos(filePathCallback)
        } else {
            // 未授权先获取请求授权
            ServiceLocator.getService(IPermissionService::class.java)?.with(context)?.setOnResultCallback(object : OnResultCallback {
                override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                    if (isGranted) {
                        selectPhotos(filePathCallback)
                    } else {
                        // A denial reaches execute as a null list.
                        filePathCallback.onReceiveValue(null)
                    }
                }
            })?.request(READ_EXTERNAL_STORAGE)
        }
    }

    // 相册
    private fun selectPhotos(filePathCallback: ValueCallback<ArrayList<String>?>) {
        // Asks for at most one photo, which is why execute reads only index 0.
        ServiceLocator.getService(IPictureService::class.java)?.selectPhotos(context, 1, null, SelectPhotosCallback(filePathCallback))
    }

    // 上传图片
    private fun uploadIdCardPhoto(imgPath: String, callback: JymOssUploadHelper.UploadCallback) {
        val bizContext = "22"
        // The upload runs in GlobalScope, so onDestroy does not cancel it.
        JymOssUploadHelper.uploadFile(GlobalScope, context, bizContext, File(imgPath), callback)
    }

    private fun showLoading() {
        // Closing any earlier dialog first keeps at most one held in loadingDialog.
        dismissLoading()
        loadingDialog = LoadingDialog(context)
        loadingDialog!!.setMessage("正在上传照片...")
        loadingDialog!!.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the reference makes repeated calls harmless, for example after onDestroy.
        loadingDialog = null
    }

    /**
     * The explicit callback wins and the stored one is the fallback; if both are null, no reply is
     * sent. A success reply carries four fields: code, msg, url and objectKey.
     */
    internal fun callbackResult(wvCallback: WVCallBackContext?, code: String, msg: String, data: Map<String, String>?) {
        val result = WVResult()
        result.addData("code", code)
        result.addData("msg", msg)
        data?.forEach {
            result.addData(it.key, it.value)
        }
        (wvCallback ?: this.wvCallback)?.success(result)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // Only result code 70001 counts as a photo taken; any other code is reported as a
            // cancel.
            if (resultCode == 70001) {
                val photoPath = data?.getStringExtra("result_img_path")
                // A missing extra and an empty path both end here.
                if (photoPath.isNullOrEmpty()) {
                    callbackResult(wvCallback, RESULT_CODE_ERROR, "未拍照", null)
                    return
                }

                // 显示上传loading框
                showLoading()
                // 上传拍照照片到 oss服务器
                uploadIdCardPhoto(photoPath, object : JymOssUploadHelper.UploadCallback {

                    override fun onFailure(filePath: String, error: Throwable?) {
                        // These replies use the stored wvCallback, so they reach whichever page
                        // made the latest showCaptureDialog call.
                        callbackResult(wvCallback, RESULT_CODE_ERROR, "上传失败: ${error?.message}", null)
                        dismissLoading()
                    }

                    override fun onProgress(file: String, currentSize: Long, totalSize: Long) {
                        // do nothing
                    }

                    override fun onSuccess(
                        filePath: String,
                        url: String,
                        objectKey: String,
                        size: Long
                    ) {
                        callbackResult(wvCallback, RESULT_CODE_SUCCESS, "上传成功", mapOf("url" to url, "objectKey" to objectKey))
                        dismissLoading()
                    }
                })
            } else {
                callbackResult(wvCallback, RESULT_CODE_CANCEL, "操作取消", null)
            }
        }
    }

    /**
     * Drops the dialog and the stored callback, so later activity results find no target unless a
     * new call sets one.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        wvCallback = null
    }

    companion object {
        /**
         * The name under which IdCardCaptureServiceImpl registers this plugin.
         */
        const val NAME = "IdCardCapture"
        private const val METHOD_SHOW_CAPTURE_DIALOG = "showCaptureDialog"
        private const val PARAMS_CAPTURE_TYPE = "captureType"
        private const val REQUEST_CODE = 1000

        /**
         * These string codes are what the page receives in the code field.
         */
        private const val RESULT_CODE_SUCCESS = "success"
        private const val RESULT_CODE_CANCEL = "cancel"
        private const val RESULT_CODE_ERROR = "error"

    }

}
