/*
 * Declares a Mtop endpoint whose single suspend method returns the response body as a raw string,
 * plus a companion helper that turns a loosely typed JSON parameter object into a call to it.
 * request runs on the Default dispatcher, reads api, v, isNeedWua, usePost and bizParams, and
 * builds a config. It then gets a proxy of this interface from DiablobaseData, calls it and
 * converts the reply. The raw string is parsed into the type the callback declares through its
 * generic interface. The success path and each failure branch reach the callback through
 * ThreadUtils.runOnMain.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.MethodEnum
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.NoParseAnnotation
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopConfig2
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.data.DiablobaseData
import env.AppEnvironment
import log.AppLog
import request.RequestParams2
import response.ApiResponse
import thread.ThreadUtils
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Class: ObleVio 通用的 Mtop 请求能力
 *
 */
interface ObleVioDiabloMtopAPI {

    /**
     * The body comes back unparsed as ApiResponse<String>; request turns it into a typed value
     * afterwards.
     */
    @NoParseAnnotation
    suspend  fun oblevioDiabloMtopRequest(@Body data: RequestParams2): ApiResponse<String>


    companion object{

        // The work is tied to scope, so cancelling the scope cancels the request. The callback's
        // class must implement DataCallback with a concrete type argument, because that argument
        // picks the parse target.
        fun <T> request(scope: CoroutineScope, params: JSONObject?, callback: DataCallback<T>){
            scope.launch(Dispatchers.Default) {
                AppLog.info("ObleVioDiabloMtopAPI request start $params")
                // Defaults when a key or the whole params is missing: api becomes empty and fails
                // below, v becomes "1.0", and isNeedWua becomes "true".
                val api = params?.getString("api") ?: ""
                val version = params?.getString("v") ?: "1.0"
                val isNeedWua = params?.getString("isNeedWua") ?: "true"
                // Wua is requested only when isNeedWua is exactly "true". Any other text, such as
                // "1", turns it off.
                val isNeedSession = isNeedWua == "true"
                // POST is the default: only the exact string "false" selects GET, so a missing
                // usePost still posts.
                val usePost = "false" != params?.getString("usePost")
                val method = if (usePost) MethodEnum.POST else MethodEnum.GET
                // This object carries only api and version, and it identifies the call in both
                // onSuccess and onFailure.
                val request = DataRequest().apply {
                    this.api = api
                    this.version = version
                }
                if (TextUtils.isEmpty(api)) {
                   sendError(request, "955500", "API为空", callback)
                    return@launch
                }
                // Each bizParams entry is added as its string form; nested objects become JSON
                // text. Without bizParams the request has no business params.
                val mtopParamsBuilder = RequestParams2.builder()
                params?.getJSONObject("bizParams")?.let { bizParams ->
                    for (key in bizParams.keys) {
                        mtopParamsBuilder.addParam(key, bizParams.getString(key))
                    }
                }
                val mtopConfig = MtopConfig2.MtopConfigBuilder(method, api)
                    .version(version)
                    .needWua(isNeedSession)
                    .build()
                // The proxy implements this interface, so the call below goes out with
                // mtopConfig's method, api, version and wua setting.
                val diabloMtopBridgeHandler = DiablobaseData.getInstance().createMTopInterface(
                    AppEnvironment.environment(),
                    mtopConfig,
                    ObleVioDiabloMtopAPI::class.java
                )
                val mtopParams = mtopParamsBuilder.build()
                val response = diabloMtopBridgeHandler.oblevioDiabloMtopRequest(mtopParams)
                val result: ResponseResult<String?> = ResponseConverter.convert(response)
                if (result is ResponseResult.Success) {
                    val responseData = result.data
                    AppLog.info("ObleVioDiabloMtopAPI request success $responseData")
                    if (TextUtils.isEmpty(responseData)) {
                        AppLog.error("ObleVioDiabloMtopAPI request fail empty result")
                        sendError(request, "955501", "数据串为空", callback)
                    } else {
                        // 解析结果
                        // 从回调实现的接口类型参数中获取到对应的泛型信息，以最后一个类型参数为准
                        var genericClass: Class<*>? = null
                        // The last type argument found wins. For an anonymous
                        // DataCallback<JSONObject>, genericClass becomes JSONObject. A
                        // lambda-style or non-generic implementation, or a final argument that is
                        // not a plain Class such as List<Foo>, leaves it null.
                        for (genericType in callback.javaClass.genericInterfaces.orEmpty()) {
                            if (genericType is ParameterizedType) {
                                for (type in genericType.actualTypeArguments.orEmpty()) {
                                    genericClass = type as? Class<*>
                                }
                            }
                        }
                        AppLog.info("ObleVioDiabloMtopAPI request result generic type: $genericClass")
                        if (genericClass == null) {
                            AppLog.error("ObleVioDiabloMtopAPI request fail cannot found generic class type, ${result.code} ${result.message}")
                            sendError(request, "955502", "无法解析到数据类型", callback)
                        } else {
                            // A String target skips parsing and hands the raw body through. Any
                            // other class goes through JsonUtils.parseBean, and a parse exception
                            // yields null.
                            val resultData: Any? = if (genericClass != String::class.java) {
                                try {
                                    JsonUtils.parseBean(responseData, genericClass)
                                } catch (e: Exception) {
                                    AppLog.error("ObleVioDiabloMtopAPI request parse error ${e.message}")
                                    null
                                }
                            } else responseData!!
                            @Suppress("UNCHECKED_CAST")
                            val typedData = resultData as? T
                            // A null here, from a failed parse, is reported with error code
                            // 955503.
                            if (typedData == null) {
                                sendError(request, "955503", "数据转换失败", callback)
                            } else {
                                // Success is delivered on the main thread, the same thread
                                // sendError uses for failures.
                                ThreadUtils.runOnMain{
                                    callback.onSuccess(request,typedData)
                                }
                            }
                        }
                    }
                } else {
                    // Server or transport failures pass the converter's own code and message to
                    // the callback unchanged.
                    AppLog.error("ObleVioDiabloMtopAPI request fail ${result.code} ${result.message}")
                    sendError(request, result.code, result.message, callback)
                }
            }
        }

        // It logs the failure, then calls onFailure on the main thread with the same request
        // object the success path would have used.
        private fun <T> sendError(
            request: DataRequest,
            errorCode: String?,
            errorMessage: String?,
            callback: DataCallback<T>
        ){
            AppLog.error("ObleVioDiabloMtopAPI dispatchError $errorCode $errorMessage")
            ThreadUtils.runOnMain{
                callback.onFailure(request,errorCode,errorMessage)
            }
        }


    }
}
