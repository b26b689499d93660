/*
 * Uploads a local file to a storage bucket and reports progress, success or failure through
 * UploadCallback. The storage client and the last upload-info result live in two singleton fields.
 * When the client is absent, upload calls init, which fetches credentials and endpoint through
 * requestUploadInfo, builds the client in initOssClient and then re-enters upload. Both fields are
 * cleared after a successful upload and in onUploadFailure, so the next upload fetches fresh
 * upload info. The put runs on the IO dispatcher, while progress and result callbacks are posted
 * to the main thread.
 */
package com.gallafen.mall.common.upload

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.liveData
import cn.gardero.oss.sdk.ClientException
import cn.gardero.oss.sdk.ServiceException
import com.gallafen.base.common.FileUtils
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import cn.gardero.oss.sdk.OSS as b_2
import cn.gardero.oss.sdk.OSSClient as c_2
import cn.gardero.oss.sdk.callback.OSSCompletedCallback
import AppLog.Logger3
import app.GlobalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileNotFoundException

object JYMOSSUploader {
    /**
     * Null until initOssClient sets it, and again after each upload ends; upload treats null as
     * not initialised.
     */
    private var ossClient: b_2? = null
    /**
     * Upload info from the last init; it supplies the bucket, the domain and the directory prefix
     * for object keys.
     */
    private var applyResult: ApplyResultDTO? = null

    fun init(
        context: Context?,
        successCallback: Runnable?,
        failCallback: Runnable?
    ) {
        // When a client already exists this does nothing, and neither callback runs.
        if (ossClient == null) {
            UploadStats.logInitTokenStart()
            val param = HashMap<String, String>()
            param["bizId"] = "14"
            // The liveData block runs the suspend request; observeForever receives the emitted
            // result on the main thread.
            liveData {
                val result = requestUploadInfo(param)
                emit(result)
            }.observeForever { result: ResponseResult<DiabloDataResult<ApplyResultDTO>> ->
                if (result is ResponseResult.Error) {
                    UploadStats.logInitTokenResult(
                        false,
                        result.code,
                        result.message
                    )
                    failCallback?.run()
                    ToastUtils.showToastMessage(result.code.toString() + "::" + result.message)
                } else {
                    applyResult =
                        result.data?.result
                    if (applyResult != null) {

                        Logger3.d("JYMOSSUploader getFederationToken() called")
                        // initOssClient can return without setting ossClient, which is checked
                        // next.
                        initOssClient(context, applyResult!!)
                        if (ossClient != null) {
                            UploadStats.logInitTokenResult(true)
                            successCallback?.run()
                        } else {
                            UploadStats.logInitTokenResult(false, "sOSS==NULL")
                            failCallback?.run()
                        }
                    } else {
                        Logger3.e("JYMOSSUploader Get token failed")
                        // Example: an empty code is logged as "ApplyResultDTO==NULL", and an empty
                        // message is logged as "".
                        val code = if (!TextUtils.isEmpty(result.code))
                            result.code.toString() else "ApplyResultDTO==NULL"
                        val msg = if (!TextUtils.isEmpty(result.message)) result.message.toString() else ""
                        UploadStats.logInitTokenResult(false, code, msg)
                        failCallback?.run()
                    }
                }

            }
        }
    }

    private fun initOssClient(context: Context?, ossInfo: ApplyResultDTO) {
        // Missing credentials or env leaves ossClient null, which init then reports as a failure.
        val credentialInfo = ossInfo.credentials ?: return
        val env = ossInfo.env ?: return
        val credentialProvider = CredentialTokenProvider(credentialInfo)
        val conf = e1.a_2()
        conf.m(15000)
        conf.p(15000)
        conf.n(5)
        conf.o(2)
        // The client uses the public endpoint from env and gets its token from
        // CredentialTokenProvider.
        ossClient = c_2(context, env.publicEndpoint, credentialProvider, conf)
    }

    @JvmStatic
    fun upload(
        bizId: Int,
        filePath: String,
        callback: UploadCallback?
    ) {
        // Fields are copied to locals so the background work keeps the state seen at call time,
        // even if another call clears the fields.
        val client = ossClient
        val applied = applyResult
        if (client == null) {
            // After a successful init, upload runs again and now finds the client; if init fails,
            // the callback receives an "Init error" exception.
            init(GlobalContext.getInstance().application, {
                retryUpload(bizId, filePath, callback)
            }) {
                onInitFailure(
                    callback,
                    filePath
                )
            }
            return
        }
        val file = File(filePath)
        // This early return does not clear the client, so the next upload reuses it.
        if (!file.exists()) {
            callback?.onUploadFailure(filePath, FileNotFoundException("file not found:$filePath"))
            return
        }
        val fileSize = file.length()
        UploadStats.logUploadStart(fileSize)
        GlobalScope.launch(Dispatchers.IO) {
            // The object key is the first entry of pathList, or empty, followed by the file key;
            // prefix "a/" and key "b.png" give "a/b.png".
            val dirPath = applied?.pathList?.firstOrNull() ?: ""
            val fileKey = FileUtils.getFileKey(file)
            val region = applied?.env?.bucket
            val objectKey = dirPath + fileKey
            val put = j1.d_2(region, objectKey, filePath)
            // Each progress update is posted to the main thread in its own launch.
            put.p { _, currentSize, totalSize ->
                GlobalScope.launch(Dispatchers.Main) {
                    reportUploadProgress(currentSize, totalSize, callback, filePath)
                }
            }
            val task = client.a(put, object : OSSCompletedCallback<j1.d_2, j1.e_2> {
                override fun a(request: j1.d_2?, result: j1.e_2?) {
                    val dirPath = applied?.pathList?.firstOrNull() ?: ""
                    val fileKey = FileUtils.getFileKey(file)
                    val domain = applied?.env?.domain
                    if (domain == null) {
                        onUploadFailure(filePath, fileSize, callback, RuntimeException("domain is null"))
                        return
                    }
                    val remotePath = "$dirPath$fileKey"
                    val url = "https://$domain/$remotePath"
                    GlobalScope.launch(Dispatchers.Main) {
                        reportUploadSuccess(fileSize, callback, filePath, url)
                    }
                    // Clearing both fields forces a fresh init before the next upload.
                    applyResult = null
                    ossClient = null
                }

                override fun b(
                    request: j1.d_2?,
                    clientEx: ClientException?,
                    serviceEx: ServiceException?
                ) {
                    // The client exception is passed on when present; if both are null, null is
                    // reported.
                    onUploadFailure(filePath, fileSize, callback, clientEx ?: serviceEx)
                }
            })
            try {
                // An exception from the task call goes through the same failure path as a callback
                // failure.
                task.a()
            } catch (e: Exception) {
                onUploadFailure(filePath, fileSize, callback, e)
            }
        }
    }

    /**
     * Passed as init's success callback; it simply re-enters upload.
     */
    private fun retryUpload(
        bizId: Int,
        filePath: String,
        callback: UploadCallback?
    ) {
        upload(bizId, filePath, callback)
    }

    private fun onInitFailure(
        callback: UploadCallback?,
        filePath: String
    ) {
        callback?.onUploadFailure(filePath, RuntimeException("Init error"))
    }

    /**
     * Resets the shared state so the next upload re-initialises, then reports the failure on the
     * main thread.
     */
    private fun onUploadFailure(
        filePath: String,
        fileSize: Long,
        callback: UploadCallback?,
        exception: Exception?
    ) {
        this.applyResult = null
        this.ossClient = null
        GlobalScope.launch(Dispatchers.Main) {
            reportUploadFailure(fileSize, exception, callback, filePath)
        }
    }

    /**
     * Builds a token from the four stored credential fields on every request, without refreshing
     * them.
     */
    class CredentialTokenProvider(private val credentials: CredentialDTO) :
        h1.d_2() {
        override fun getFederationToken(): h1.e_2 {
            return h1.e_2(
                credentials.accessKeyId,
                credentials.accessKeySecret,
                credentials.securityToken,
                credentials.expiration
            )
        }
    }
}
