/*
 * Uploads a local file to object storage in up to three stages: ask the backend for upload
 * credentials, put the file through the storage client, and, for private objects, ask the backend
 * again for the access URL. uploadFile launches the work on Dispatchers.IO and collects the
 * credential flow. It hands each emitted Result2 to uploadFileByOss, which builds the client and
 * request and reports through UploadCallback. Failures become onFailure calls carrying either a
 * DataException, an UploadException or the raw throwable, depending on the stage.
 */
package com.gallafen.mall.common.upload

import android.content.Context
import cn.gardero.oss.sdk.ClientException
import cn.gardero.oss.sdk.ServiceException
import com.gallafen.base.common.InputBoxListener
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.exception.DataException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logger.AppLog
import request.RequestParams2
import app.pullup.Result2
import java.io.File

object JymOssUploadHelper {

    /**
     * Callbacks can arrive off the main thread, since the credential stage runs on Dispatchers.IO
     * and progress and completion come from the storage client's listeners.
     */
    interface UploadCallback {
        fun onProgress(file: String, currentSize: Long, totalSize: Long)

        fun onSuccess(filePath: String, url: String, objectKey: String, size: Long)

        fun onFailure(filePath: String, error: Throwable?)
    }

    /**
     * code holds either a local tag such as "env_error", "file_error", "client_error" or
     * "service_error", or a backend code copied from a DataException.
     */
    class UploadException(val code: String?, val msg: String?) : Throwable(msg)

    /**
     * Returns at once; the outcome is only delivered through callback, which may be null, in which
     * case results are dropped.
     */
    fun uploadFile(scope: CoroutineScope, context: Context, bizCode: String, file: File, callback: UploadCallback?) {
        AppLog.log("BeaterOssUploadHelper start upload file, file: ${file.path}, size: ${file.length()}")
        UploadStats.logInitTokenStart()
        scope.launch(Dispatchers.IO) {
            // 申请OSS上传凭证
            getUploadCredential(bizCode, file.name)
                .onStart {
                    UploadStats.logUploadStart(file.length())
                }
                .catch { throwable ->
                    val e = throwable as? DataException ?: DataException("get_credential_error", throwable.toString())
                    AppLog.log("BeaterOssUploadHelper upload exception catch, code:${e.errorCode}, msg:${e.errorMessage}")
                    UploadStats.logUploadResult(file.length(), false, e.errorCode, e.errorMessage)
                    // Unlike the other failure paths, this passes the DataException itself rather
                    // than an UploadException.
                    callback?.onFailure(file.path, e)
                }
                .collect { remoteResult ->
                    uploadFileByOss(scope, context, bizCode, remoteResult, file, callback)
                }
        }
    }

    /**
     * 获取OSS文件上传凭证
     * @param bizId 业务id
     * @param fileName 文件名称
     */
    private fun getUploadCredential(bizId: String, fileName: String): Flow<Result2<ApplyResultDTO>> {
        // Emits exactly one Result2 and completes. Checks run in order: missing result, missing
        // credentials, non-empty credentials.invalidMsg, missing env, non-empty env.invalidMsg.
        // The first hit becomes a Failure, and only a result passing all of them is a Success.
        // Exceptions thrown by the request are not converted and reach the caller's catch.
        return flow {
            val requestParams = RequestParams2.builder()
                .add("bizId", bizId)
                .add("fileName", fileName)
                .build()
            val response = MtopServiceFactory.getService(
                UploadApi::class.java,
            ).applyFileUpload(requestParams)
            if (response.isSuccess) {
                val result = response.data?.result
                if (result == null) {
                    emit(Result2.Failure(DataException.createEmpty()))
                    return@flow
                }

                if (result.credentials == null) {
                    emit(Result2.Failure(DataException("credential_error", "credential is null!")))
                    return@flow
                }

                // A null or empty invalidMsg passes; a non-empty one becomes the Failure's message
                // under "credential_error".
                result.credentials?.invalidMsg?.let {
                    if (it.isNotEmpty()) {
                        emit(Result2.Failure(DataException("credential_error", it)))
                        return@flow
                    }
                }

                if (result.env == null) {
                    emit(Result2.Failure(DataException("env_error", "env is null!")))
                    return@flow
                }

                result.env?.invalidMsg?.let {
                    if (it.isNotEmpty()) {
                        emit(Result2.Failure(DataException("env_error", it)))
                        return@flow
                    }
                }
                emit(Result2.Success(result))
            } else {
                // A failed response keeps the server's own code and errorMsg.
                emit(Result2.Failure(DataException(response.code, response.errorMsg)))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Sends the single key as a one-element "keys" list and reads the result as a map from key to
     * URL. Success needs a non-empty value under exactly this objectKey; an empty map, a missing
     * key or an empty value all yield DataException.createEmpty().
     */
    private fun updateObjectPrivateAndGetUrl(objectKey: String, bizId: String): Flow<Result2<String>> {
        return flow {
            val requestParams = RequestParams2.builder()
                .add("bizId", bizId)
                .addList("keys", listOf(objectKey))
                .build()
            val response = MtopServiceFactory.getService(
                UploadApi::class.java,
            ).updatePrivateAndGetUrl(requestParams)
            if (response.isSuccess) {
                val result = response.data?.result
                if (result.isNullOrEmpty()) {
                    emit(Result2.Failure(DataException.createEmpty()))
                    return@flow
                }
                result[objectKey]?.let {
                    if (it.isNotEmpty()) {
                        emit(Result2.Success(it))
                        return@flow
                    }
                }
                emit(Result2.Failure(DataException.createEmpty()))
            } else {
                emit(Result2.Failure(DataException(response.code, response.errorMsg)))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Runs inside the collecting coroutine and returns as soon as the storage request is handed to
     * the client; the outcome arrives later through the completion callback.
     */
    private fun uploadFileByOss(
        scope: CoroutineScope,
        context: Context,
        bizCode: String,
        remoteResult: Result2<ApplyResultDTO>,
        file: File,
        callback: UploadCallback?,
    ) {
        when (remoteResult) {
            is Result2.Success -> {
                val applyResult = remoteResult.value
                AppLog.log("BeaterOssUploadHelper upload get credential success, start upload :$applyResult")

                val env = applyResult.env
                // getUploadCredential already turns null env or credentials into a Failure, so
                // these branches only fire if a Success with such a null arrives from elsewhere.
                if (env == null) {
                    callback?.onFailure(file.path, UploadException("env_error", "env is null!"))
                    return
                }
                val credential = applyResult.credentials
                if (credential == null) {
                    callback?.onFailure(file.path, UploadException("credential_error", "credential is null!"))
                    return
                }
                val aclPrivate = applyResult.aclPrivate
                // publicEndpoint addresses the storage client, while env.domain is used later to
                // build the public URL.
                val endPoint = env.publicEndpoint
                val stsTokenProv = FederationTokenProvider(
                    credential,
                )
                val conf = e1.a_2().apply {
                    m(15000)
                    p(15000)
                    n(5)
                    o(2)
                }
                // 创建OSS实例。
                val oss = cn.gardero.oss.sdk.OSSClient(context, endPoint, stsTokenProv, conf)
                // A missing file is reported as "file_error" before any request is built.
                if (!file.exists()) {
                    callback?.onFailure(file.path, UploadException("file_error", "file not found in path: ${file.path}"))
                    return
                }
                // Size is read before the upload and is what onSuccess reports.
                val fileSize = file.length()
                // Use the first server-provided path, otherwise derive the key from the file
                val objectKey: String = applyResult.pathList?.firstOrNull() ?: InputBoxListener.getFileKey(file)

                // 构造上传请求。
                val put = j1.d_2(env.bucket, objectKey, file.path)
                // Progress is reported under the local file path, not the object key.
                put.p { _, currentSize, totalSize ->
                    callback?.onProgress(file.path, currentSize, totalSize)
                }
                oss.a(put, object : cn.gardero.oss.sdk.callback.OSSCompletedCallback<j1.d_2, j1.e_2> {
                    override fun a(request: j1.d_2?, result: j1.e_2?) {
                        // When aclPrivate is set, the URL comes from the backend instead of being
                        // built locally. collect is a suspend call, so it needs a coroutine
                        // launched in scope from this non-suspending callback.
                        if (aclPrivate) {
                            scope.launch {
                                // 更新为私有资源标示
                                updateObjectPrivateAndGetUrl(objectKey, bizCode)
                                    .catch { throwable ->
                                        val e = throwable
                                        // Here the raw throwable is passed on, without wrapping.
                                        callback?.onFailure(file.path, e)
                                    }
                                    .collect { urlStr ->
                                        if (urlStr is Result2.Success) {
                                            // The URL from the backend is reported together with
                                            // the uploaded key and the pre-upload size.
                                            callback?.onSuccess(file.path, urlStr.value, objectKey, fileSize)
                                        }
                                        if (urlStr is Result2.Failure) {
                                            // A backend Failure is forwarded with its own
                                            // throwable, usually a DataException.
                                            callback?.onFailure(file.path, urlStr.throwable)
                                        }
                                    }
                            }
                        } else {
                            val urlStr = "https://${env.domain}${File.separator}$objectKey"
                            callback?.onSuccess(file.path, urlStr, objectKey, fileSize)
                        }
                    }

                    override fun b(request: j1.d_2?, clientException: ClientException?, serviceException: ServiceException?) {
                        // 请求异常。
                        val code = if (clientException != null) "client_error" else "service_error"
                        val err: Exception? = clientException ?: serviceException
                        callback?.onFailure(file.path, UploadException(code, err?.message))
                    }
                })
            }

            is Result2.Failure -> {
                val throwable = remoteResult.throwable
                // A DataException keeps its backend code and message; any other throwable gets
                // "get_credential_error" and its own message.
                val code = if (throwable is DataException) throwable.errorCode else "get_credential_error"
                val msg = if (throwable is DataException) throwable.errorMessage else throwable.message
                callback?.onFailure(file.path, UploadException(code, msg))
            }
        }
    }
}
