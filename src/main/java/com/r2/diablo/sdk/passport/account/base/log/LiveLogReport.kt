/*
 * Uploads client log strings to the passport log API and can merge in a local cache and fall back
 * to it. The single-string upload adds cached logs when caching is enabled, then hands the batch
 * to the collection upload. That upload wraps the caller's listener, so any failure also writes
 * the whole batch back to the cache. uploadGzipData parses entries into ClientAction objects, and
 * uploadImpl sends them from a GlobalScope coroutine, so the listener is told the result after
 * upload has returned. logCacheConfig is read before the upload and again on failure.
 */
package com.r2.diablo.sdk.passport.account.base.log

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport
import com.r2.diablo.arch.component.diablolog.IDiabloLogReportListener
import com.r2.diablo.passport_stat.exception.PassportLogException
import com.r2.diablo.passport_stat.local.AccountLogCache
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientAction
import com.r2.diablo.sdk.passport.account.api.dto.request.log.ClientLogReqDTO
import com.r2.diablo.sdk.passport.account.base.api.init.PassportLogApi
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLog
import factory.PassportLogApiFactory

class LiveLogReport : IDiabloLogReport {

    /**
     * When enable is false, cached logs are neither merged in nor saved. Its count limits are
     * passed to AccountLogCache.
     */
    var logCacheConfig: LogCacheConfig = LogCacheConfig()

    /**
     * Created through PassportLogApiFactory on first use, that is, the first time uploadImpl sends
     * a request.
     */
    val mLogApiService: PassportLogApi by lazy { PassportLogApiFactory.create() }

    /**
     * Nothing here compresses. If every entry is dropped, uploadImpl is still called with an empty
     * action list.
     */
    private fun uploadGzipData(collection: Collection<String>?, iAcLogReportListener: IDiabloLogReportListener?) {
        val clientActions = mutableListOf<ClientAction>()
        try {
            // Keeps only non-empty entries that start with '{', end with '}' and contain ':'. For
            // example, {"a":1} passes, while [1] or {} is dropped without notice.
            collection?.forEach { log ->
                if (!TextUtils.isEmpty(log) && log.startsWith("{")
                    && log.contains(":")
                    && log.endsWith("}")
                ) {
                    // Parsed once as generic JSON, reserialized, then bound to ClientAction. An
                    // entry that fails to parse is skipped so the rest of the batch still goes out.
                    try {
                        val clientAction = JSON.parseObject(JSON.parseObject(log).toString(), ClientAction::class.java)
                        clientActions.add(clientAction)
                    } catch (e: Exception) {
                        AppLog.info("LiveLogReport: skip malformed log entry")
                    }
                }
            }
        } catch (throwable: Throwable) {
            // This reaches the wrapping listener built in upload, so the batch is also cached when
            // caching is enabled.
            iAcLogReportListener?.onUploadFailed(PassportLogException("日志上传预处理错误 ", throwable))
            return
        }
        uploadImpl(clientActions, iAcLogReportListener)
    }

    /**
     * A null log fails at once and leaves the cache untouched. Otherwise the new log goes first,
     * followed by whatever AccountLogCache.takeUploadLogs returns.
     */
    override fun upload(log: String?, acLogReportListener: IDiabloLogReportListener?) {
        if (log == null) {
            acLogReportListener?.onUploadFailed(PassportLogException("日志为空！"))
            return
        }

        val logs = mutableListOf<String>()
        logs.add(log)
        if (logCacheConfig.enable) {
            //从本地获取日志，加入本次日志上传
            val localLogs =
                AccountLogCache.takeUploadLogs(logCacheConfig.maxCacheCount, logCacheConfig.maxUploadLocalLogCount)
            if (localLogs.isNotEmpty()) {
                AppLog.info("LiveLogReport: local logs not null, add to collection. add local logs size: ${localLogs.size}")
                logs.addAll(localLogs)
            }
        }

        // Goes through the collection overload, so if this upload fails, the merged cached logs
        // are saved again along with the new one.
        upload(logs, acLogReportListener)
    }

    override fun upload(logCollection: Collection<String>?, acLogReportListener: IDiabloLogReportListener?) {
        // Null and empty input are treated alike, and neither is cached.
        if (logCollection == null || logCollection.isEmpty()) {
            acLogReportListener?.onUploadFailed(PassportLogException("日志为空！"))
            return
        }

        // The failure path caches logCollection, the raw strings, not the parsed actions. Entries
        // dropped during parsing are stored as well.
        uploadGzipData(logCollection, object : IDiabloLogReportListener {
            override fun onUploadFailed(exception: Exception) {
                // 通知上层
                acLogReportListener?.onUploadFailed(exception)
                if (logCacheConfig.enable) {
                    //上传失败，缓存到本地
                    AccountLogCache.saveLogs(logCacheConfig.maxCacheCount, logCollection)
                }
            }

            override fun onUploadSuccess() {
                // 通知上层
                acLogReportListener?.onUploadSuccess()
            }
        })
    }

    /**
     * Runs on GlobalScope, so it is tied to no lifecycle and calls the listener from the
     * coroutine. Any exception inside, including one from the request, is passed to
     * onUploadFailed.
     */
    private fun uploadImpl(collection: Collection<ClientAction>?, iAcLogReportListener: IDiabloLogReportListener?) {
        GlobalScope.launch {
            try {
                val dto = ClientLogReqDTO()
                dto.actions = collection as List<ClientAction>
                val request = MtopApiRequestObject(dto)
                val clientResultDTOApiResponse = mLogApiService.logUpload(request).execute()
                // Success needs both the ApiResponse and its Mtop response to report success.
                // Anything else, including a null response, ends in onUploadFailed.
                if (clientResultDTOApiResponse?.isSuccess == true
                    && clientResultDTOApiResponse.mtopResponse.isApiSuccess) {
                    iAcLogReportListener?.onUploadSuccess()
                } else {
                    iAcLogReportListener?.onUploadFailed(PassportLogException("接口调用失败！" + clientResultDTOApiResponse.errorMessage))
                }
            } catch (e: Exception) {
                iAcLogReportListener?.onUploadFailed(e)
            }
        }
    }

}
