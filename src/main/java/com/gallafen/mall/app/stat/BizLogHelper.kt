/*
 * Connects the shared business-log builder to the server upload path. init reads the stored
 * encryption switch and installs an adapter that adds client fields to each log. When a batch is
 * ready, the adapter posts it through BizLogApi and then flushes pending UT hits. Call init before
 * logs are committed, because the adapter and the encryption flag are only set there.
 */
package com.gallafen.mall.app.stat

import android.util.Base64
import app.GlobalContext
import app.domain.OrangeConfigs
import app.login2.LoginState
import app.security2.SecurityHelper
import log.Logger3
import com.alibaba.analytics.core.sync.UploadMgr
import com.gallafen.base.common.OldPkgInfoUtil
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogAdapter
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.UsageStatManager
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import request.RequestParams2
import response.ApiResponse

object BizLogHelper {
    private const val BIZ_LOG_ENCRYPT_KEY = "key_biz_log_encrypt"
    /**
     * Stays true until init reads the stored value under BIZ_LOG_ENCRYPT_KEY.
     */
    private var encryptEnabled = true

    private fun uploadBizLogs(data: com.alibaba.fastjson.JSONArray, callback: BizLogAdapter.UploadCallback?) {
        val service = MtopServiceFactory.getService(BizLogApi::class.java)
        // With encryption on, the JSON array is encoded as UTF-8 and then as Base64 with the
        // DEFAULT flag, which wraps lines; isEncrypt tells the server which form content holds.
        val params = RequestParams2.createBuilder()
            .put("content", if (encryptEnabled) Base64.encodeToString(data.toJSONString().toByteArray(Charsets.UTF_8), Base64.DEFAULT) else data.toJSONString())
            .put("isEncrypt", encryptEnabled)
            .build()
        service.report(params).enqueue(object : com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback<DiabloDataResult<String>> {
            override fun onFailure(
                call: com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call<DiabloDataResult<String>>,
                throwable: Throwable?
            ) {
                Logger3.info("BizLogHelper:onSystemError() called with: i = " + ThrowableUtils.getRootMessage(throwable) + "]")
                // A failure reports an empty code and the throwable's message, which may be null.
                callback?.onBizLogUploadFail("", throwable?.message)
            }

            override fun onResponse(
                call: com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call<DiabloDataResult<String>>,
                response: ApiResponse<DiabloDataResult<String>>
            ) {
                // Any delivered response is passed on as success; the result body is not
                // inspected.
                callback?.onBizLogUploadSuccess()
            }
        })
    }

    private fun dispatchFlashHits() {
        try {
            val configFlag = OrangeConfigs.getConfig2("overall_situation_config", "flash_ut_with_aclog", "true")
            // toBoolean is true only for "true", ignoring case, so any other config value skips
            // the flush; exceptions are logged and never reach the upload path.
            if (configFlag.toBoolean()) {
                UploadMgr.getInstance().dispatchHits()
            }
        } catch (e: Exception) {
            Logger3.error(e)
        }
    }

    fun init() {
        // 初始化UsageStatManager实例
        UsageStatManager.getInstance()
        encryptEnabled = GlobalContext.instance.getStorage().get(BIZ_LOG_ENCRYPT_KEY, true)

        BizLogBuilder.setAdapter(object : BizLogAdapter {
            override fun additionClientInfo(): Map<String, String> {
                val map = HashMap<String, String>()
                // A user id of 0 is sent as an empty string.
                map["user_id"] = if (LoginState.getUserId() == 0L) "" else "" + LoginState.getUserId()
                map["umid_token"] = SecurityHelper.getUmidToken2()
                val list = OldPkgInfoUtil.getOldPkgInfos()
                if (list.isNotEmpty()) {
                    for (entry in list) {
                        // Old package entries are added after the fixed keys, so an entry with a
                        // matching key overwrites them; null values become empty strings.
                        map[entry.key] = entry.value ?: ""
                    }
                }
                return map
            }

            override fun beforeCommit(builder: BizLogBuilder) {
            }

            override fun onBizLogUpload(
                apiType: String,
                logAlias: String,
                data: com.alibaba.fastjson.JSONArray,
                callback: BizLogAdapter.UploadCallback
            ) {
                // 上传业务日志
                uploadBizLogs(data, callback)
                //把闪刷及其他ut日志上传
                dispatchFlashHits()
            }

            override fun onBizLogError(e: Throwable) {
                Logger3.warn("BizLogHelper" + e)
            }
        })
    }
}
