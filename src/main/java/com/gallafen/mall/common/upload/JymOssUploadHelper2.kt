/*
 * Uploads a local file to object storage in two stages. uploadFile starts a coroutine on the IO
 * dispatcher. runUpload picks a credential source: an order-based STS request when orderId is
 * non-empty, otherwise a bizCode upload application. It collects the resulting Result2 into
 * onUploadResult, which builds the storage client and put request and hands progress and
 * completion to OssUploadListener and notifyUploadProgress. Every outcome is reported through
 * UploadCallback, with short string codes such as "env_error" or "client_error" wrapped in
 * UploadException or DataException.
 */
package com.gallafen.mall.common.upload

import android.content.Context
import app.pullup.Result2
import AppLog.Logger3
import com.gallafen.base.common.InputBoxListener
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.exception.DataException
import cn.gardero.oss.sdk.ClientException
import cn.gardero.oss.sdk.ServiceException
import request.RequestParams2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object JymOssUploadHelper2 {

    /**
     * Receives every outcome of an upload, keyed by the file's path; onSuccess also gets the built
     * URL, the object key and the byte length read before the upload started.
     */
    interface UploadCallback {
        fun onProgress(file: String?, currentSize: Long, totalSize: Long)
        fun onSuccess(filePath: String?, ossEndPointUrl: String?, objectKey: String?, fileLength: Long)
        fun onFailure(filePath: String?, error: Throwable?)
    }

    /**
     * 上传参数
     */
    class UploadOption(var bizCode: String? = null, val orderId: String = "", var type: Int = 0) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UploadOption) return false
            if (bizCode != other.bizCode) return false
            if (orderId != other.orderId) return false
            if (type != other.type) return false
            return true
        }

        /**
         * bizCode is nullable, and Kotlin's hashCode on a null reference returns 0, so a null
         * bizCode hashes like 0 and stays consistent with equals.
         */
        override fun hashCode(): Int {
            var result = bizCode.hashCode()
            result = 31 * result + orderId.hashCode()
            result = 31 * result + type
            return result
        }

        override fun toString(): String {
            return "Option(bizCode=$bizCode, orderId=$orderId, type=$type)"
        }
    }

    /**
     * Carries a string code next to the message; the message also becomes the Throwable's message.
     */
    class UploadException(val code: String?, val msg: String?) : Throwable(msg)

    /**
     * Hands the fetched CredentialDTO fields to h1.e_2 in this order: key id, secret, security
     * token, expiration. Each call builds a new object from the same stored values.
     */
    class StsCredentialProvider(private val credentials: CredentialDTO) : h1.d_2() {
        override fun getFederationToken(): h1.e_2 {
            return h1.e_2(
                credentials.accessKeyId, credentials.accessKeySecret,
                credentials.securityToken, credentials.expiration
            )
        }
    }

    /**
     * Holds env, objectKey, file and length so the completion handlers can build the result
     * without reading the request.
     */
    private class OssUploadListener(
        private val env: EnvDTO,
        private val objectKey: String,
        private val callback: UploadCallback?,
        private val file: File,
        private val length: Long
    ) :
        cn.gardero.oss.sdk.callback.OSSCompletedCallback<j1.d_2?, j1.e_2?> {
        // 上传成功
        override fun a(request: j1.d_2?, result: j1.e_2?) {
            val endPointUrl = "https://" + env.domain + File.separator +
                    objectKey
            callback?.onSuccess(file.path, endPointUrl, objectKey, length)
        }

        // 上传失败
        override fun b(
            request: j1.d_2?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            val error: Exception? = clientException ?: serviceException
            // The code is "client_error" whenever clientException is set, even if serviceException
            // is also set; it is "service_error" otherwise, including when both are null.
            val code = if (clientException != null) "client_error" else "service_error"
            callback?.onFailure(file.path, UploadException(code, error?.message))
        }

    }

    private fun buildTimestampFileName(extension: String): String {
        // The current time is truncated to whole seconds, then formatted as 14 digits in the
        // default locale, so two calls in the same second give the same name.
        val formatTime = SimpleDateFormat(
            "yyyyMMddHHmmss"
            , Locale.getDefault()
        ).format(Date(System.currentTimeMillis() / 1000 * 1000))
        return "$formatTime.$extension"
    }


    /**
     * STS获取拼接阿里云oss的endpoint&buket
     *
     * @param orderId  orderId
     * @param fileName 文件名（含后缀）
     */
    private fun getSTSInfo(orderId: String, fileName: String): Flow<Result2<ApplyResultDTO>> = flow {
        // Asks the server for STS data for this order. A failed response ends the flow with its
        // code and message, and no success is emitted.
        val requestBody = RequestParams2.builder()
            .put("orderId", orderId)
            .put("fileName", fileName)
            .build()
        val api = MtopServiceFactory.createService(UploadApi::class.java)
        val response = api.getStsInfo(requestBody)
        if (!response.isSuccess()) {
            emit(Result2.Failure(DataException(response.getCode(), response.getErrorMsg())))
            return@flow
        }
        val stsInfo = response.getData()
        val resultDTO = ApplyResultDTO()
        // env and credentials are filled before the null check on stsInfo, so they are discarded
        // when stsInfo is null.
        resultDTO.env = EnvDTO().apply {
            publicEndpoint = stsInfo?.endpoint
            domain = stsInfo?.domain
            bucket = stsInfo?.bucket
        }
        resultDTO.credentials = CredentialDTO().apply {
            accessKeyId = stsInfo?.accessKeyId
            accessKeySecret = stsInfo?.accessKeySecret
            expiration = stsInfo?.expiration
            securityToken = stsInfo?.securityToken
        }
        // The single path is the server's filePath prefix, or "" if missing, plus a timestamp
        // name. For prefix "dir/" and "a.b.png" this is "dir/" + 14 digits + ".png".
        resultDTO.pathList = listOf(
            (stsInfo?.filePath ?: "") + buildTimestampFileName(
                fileName.substringAfterLast('.', "")
            )
        )
        if (stsInfo == null) {
            emit(Result2.Failure(DataException.createEmpty()))
        } else {
            emit(Result2.Success(resultDTO))
        }
    }.flowOn(Dispatchers.IO)

    private fun getUploadCredential(
        bizId: String,
        fileName: String
    ): Flow<Result2<ApplyResultDTO>> = flow {
        // Validation runs in a fixed order: response success, then a non-null result, then the
        // credentials, then the env. The first check that fails emits one Failure and stops the
        // flow.
        val requestBody = RequestParams2.builder()
            .put("bizId", bizId)
            .put("fileName", fileName)
            .build()
        val api = MtopServiceFactory.createService(UploadApi::class.java)
        val response = api.applyFileUpload(requestBody)
        if (!response.isSuccess()) {
            emit(Result2.Failure(DataException(response.getCode(), response.getErrorMsg())))
            return@flow
        }
        val dataResult = response.getData()
        val result: ApplyResultDTO? = dataResult?.result
        if (result == null) {
            emit(Result2.Failure(DataException.createEmpty()))
            return@flow
        }
        //credential_error
        val credentials = result.credentials
        if (credentials == null) {
            emit(Result2.Failure(DataException("credential_error", "credential is null!")))
            return@flow
        }

        if (credentials.invalidMsg?.isNotEmpty() == true) {
            emit(Result2.Failure(DataException("credential_error", credentials.invalidMsg!!)))
            return@flow
        }

        //env_error
        val env = result.env
        if (env == null) {
            emit(Result2.Failure(DataException("env_error", "env is null!")))
            return@flow
        }

        // True when invalidMsg is null or empty; only then does the result count as valid.
        if (env.invalidMsg?.isEmpty() != false) {
            emit(Result2.Success(result))
            return@flow
        }
        emit(Result2.Failure(DataException("env_error", env.invalidMsg!!)))
    }.flowOn(Dispatchers.IO)


    /**
     * Returns at once. The credential request, the result handling and any failure raised while
     * getting credentials all run inside scope on the IO dispatcher.
     */
    fun uploadFile(
        scope: CoroutineScope,
        context: Context,
        opt: UploadOption?,
        file: File,
        callback: UploadCallback?
    ) {
        // File.length() returns 0 for a missing file, so this log does not fail before the
        // existence check in onUploadResult.
        Logger3.log("JymOssUploadHelper2 start upload file, file: ${file.path}, size: ${file.length()}")
        UploadStats.logInitTokenStart()
        scope.launch(Dispatchers.IO) {
            runUpload(
                opt, file, callback,
                context
            )
        }
    }

    // 有订单号时走STS，否则按业务申请上传凭证
    private suspend fun runUpload(
        opt: UploadOption?,
        file: File,
        callback: UploadCallback?,
        context: Context
    ) {
        // A null opt, or an empty orderId, takes the bizCode path, and a null bizCode is sent as
        // "".
        val credentialFlow = if (opt != null && opt.orderId.isNotEmpty()) {
            getSTSInfo(opt.orderId, file.name)
        } else {
            getUploadCredential(opt?.bizCode ?: "", file.name)
        }
        // catch only sees errors from the upstream credential flow. Exceptions thrown inside
        // onUploadResult during collect are not routed to it. Errors that are not DataException
        // are wrapped with code "get_credential_error".
        credentialFlow
            .onStart { logUploadStart(file) }
            .catch { e -> logUploadException(file, (e as? DataException) ?: DataException("get_credential_error", e.message ?: ""), callback) }
            .collect { result -> onUploadResult(context, result, file, callback) }
    }

    private fun logUploadStart(file: File) {
        UploadStats.logUploadStart(file.length())
    }

    private fun logUploadException(
        file: File,
        e: DataException,
        callback: UploadCallback?
    ) {
        // Logs the failure, records it in UploadStats with the file size, and then tells the
        // callback.
        Logger3.log("JymOssUploadHelper2 upload exception catch, code:${e.errorCode}, msg:${e.errorMessage}")
        UploadStats.logUploadResult(file.length(), false, e.errorCode, e.errorMessage)
        callback?.onFailure(file.path, e)
    }


    private fun onUploadResult(
        context: Context,
        remoteResult: Result2<ApplyResultDTO>,
        file: File,
        callback: UploadCallback?
    ) {
        // The Success and Failure checks are independent ifs; any early return in the Success
        // branch skips the rest of it.
        if (remoteResult is Result2.Success) {
            val dto = remoteResult.value
            Logger3.log("JymOssUploadHelper2 upload get credential success, start upload")
            //env
            val env: EnvDTO = dto.env ?: let {
                callback?.onFailure(file.path, UploadException("env_error", "env is null!"))
                return
            }
            //client
            val credentials = dto.credentials ?: let {
                callback?.onFailure(file.path, UploadException("credential_error", "credential is null!"))
                return
            }
            val endpoint = env.publicEndpoint
            val credentialProvider = StsCredentialProvider(credentials)
            val conf = e1.a_2().apply {
                // 15 * 1000 = 15000 is passed to both m and p.
                val timeout = 15 * 1000
                m(timeout)
                p(timeout)
                n(5)
                o(2)
            }
            val oss = cn.gardero.oss.sdk.OSSClient(context, endpoint, credentialProvider, conf)
            // The existence check runs after the client is created, so a missing file still ends
            // with a "file_error" failure rather than a put request.
            if (!file.exists()) {
                callback?.onFailure(
                    file.path,
                    UploadException("file_error", "file not found in path: ${file.path}")
                )
                return
            }
            // Read once here and passed to the listener, so onSuccess reports this value even if
            // the file changes during the upload.
            val length: Long = file.length()
            // Only the first server-supplied path is used; the key falls back to InputBoxListener
            // only when pathList is null or empty.
            val objectKey: String = (dto.pathList?.firstOrNull() ?: InputBoxListener.getObjectKey(file))

            // 构造上传请求。
            val put = j1.d_2(env.bucket, objectKey, file.path)
            // Every progress event is forwarded with the file's path instead of the request.
            put.p { request, currentSize, totalSize ->
                notifyUploadProgress(
                    callback,
                    file,
                    request,
                    currentSize,
                    totalSize
                )
            }
            // Completion arrives through OssUploadListener, whose two handlers call onSuccess or
            // onFailure.
            oss.a(put,
                OssUploadListener(
                    env,
                    objectKey,
                    callback,
                    file,
                    length
                )
            )
        }
        if (remoteResult is Result2.Failure) {
            val t = remoteResult.throwable
            // A DataException keeps its own code and message; any other throwable gets
            // "get_credential_error" and its own message, which may be null.
            val e = t is DataException
            val code = if (e) t.errorCode else "get_credential_error"
            val msg = if (e) t.errorMessage else t.message
            callback?.onFailure(file.path, UploadException(code, msg))
        }
    }

    /**
     * The request is ignored; only the path and the two sizes reach onProgress.
     */
    private fun notifyUploadProgress(
        callback: UploadCallback?, file: File,
        request: j1.d_2?, currentSize: Long, totalSize: Long
    ) {
        // 任务执行中，可以获取任务的进度
        callback?.onProgress(file.path, currentSize, totalSize)
    }
}
