/*
 * Runs generic mtop calls. A JSON description or a DataRequest becomes an mtop call, launched on
 * Dispatchers.Default in the caller's scope. Its string payload is parsed into the callback's type
 * argument and handed to onSuccess or onError through ThreadUtils.runOnMain. request and
 * requestWithParams build a DataRequest from JSON, while requestWithLifecycle takes one directly;
 * all three end in launchRequest. Local failures use codes 955500 to 955503, and server failures
 * pass through result.code and result.message.
 */
package com.gallafen.common.mtop

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.MethodEnum
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.NoParseAnnotation
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopConfig2
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import executor.ThreadUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import request.RequestParams2
import response.ApiResponse

interface DiabloMtopAPI {
    /**
     * This is the single call that the service created in launchRequest performs. Its
     * ApiResponse<String?> is what ResponseConverter later turns into a ResponseResult.
     */
    @NoParseAnnotation
    suspend fun call(
        @Body
        data: RequestParams2
    ): ApiResponse<String?>

    companion object {

        /** The companion itself, under the name its callers use (DiabloMtopAPI.instance.request). */
        val instance: Companion get() = this

        /**
         * 根据params中的api、v、isNeedWua、usePost和bizParams构建请求并发起
         */
        fun <T> request(
            scope: CoroutineScope,
            params: JSONObject?,
            callback: MtopCallback<T>
        ) {
            // A missing params object or a missing key falls back to defaults: api becomes empty
            // (later rejected as 955500) and version becomes "1.0".
            val api = if (params == null) "" else params.getString("api") ?: ""
            val version = if (params == null) "1.0" else params.getString("v") ?: "1.0"
            // Only an absent value or the exact string "true" enables wua, so "false" or "TRUE"
            // disables it.
            val isNeedWua = (if (params == null) "true" else params.getString("isNeedWua")
                ?: "true") == "true"
            // POST is the default and only the exact string "false" selects GET. For example, null
            // params give null != "false", so usePost is true.
            val usePost = (if (params == null) null else params.getString("usePost")) != "false"
            val dataRequest = DataRequest(api)
            dataRequest.version = version
            dataRequest.isNeedWua = isNeedWua
            dataRequest.usePost = usePost
            // Each bizParams value is stored in its string form via getString. Without bizParams
            // the request carries no business params.
            params?.getJSONObject("bizParams")?.let {
                it.keys?.forEach { key ->
                    dataRequest.putParam(key, it.getString(key))
                }
            }
            launchRequest(scope, dataRequest, callback)
        }

        fun <T> requestWithParams(
            lifecycleOwner: LifecycleOwner, params: JSONObject?,
            callback: MtopCallback<T>
        ) {
            // lifecycleScope is cancelled when the owner is destroyed, so a request still running
            // at that point may never reach its callback.
            request(lifecycleOwner.lifecycleScope, params, callback)
        }

        fun <T> requestWithLifecycle(
            lifecycleOwner: LifecycleOwner,
            request: DataRequest,
            callback: MtopCallback<T>
        ) {
            launchRequest(lifecycleOwner.lifecycleScope, request, callback)
        }

        fun <T> launchRequest(
            scope: CoroutineScope,
            request: DataRequest,
            callback: MtopCallback<T>
        ) {
            // The whole request, including the JSON parsing, runs off the caller's thread on
            // Dispatchers.Default.
            scope.launch(Dispatchers.Default) {
                AppLog.d("DiabloMtopAPI request start $request")
                if (TextUtils.isEmpty(request.api)) {
                    dispatchError(request, "955500", "API为空", callback)
                    return@launch
                }
                val method = if (request.usePost) MethodEnum.POST else MethodEnum.GET
                val params = RequestParams2.builder()
                // mapKeys is used only for its side effect of copying each entry. Values become
                // strings, and null values are passed on as null.
                request.params?.mapKeys {
                    params.put(it.key, it.value?.toString())
                }

                val requestAnnotations = MtopConfig2.MtopConfigBuilder(
                    method,
                    request.api
                ).version(request.version ?: "1.0")
                    .needWua(request.isNeedWua)
                    .build()
                // 生成mtop的服务，对api进行封装
                val service = MtopServiceFactory.createService(
                    requestAnnotations,
                    DiabloMtopAPI::class.java
                )
                val response = service.call(params.build())
                // 对mtop接口返回进行转化
                val result = ResponseConverter.convert(response)
                if (result is ResponseResult.Success) {
                    val data = result.data
                    AppLog.d("DiabloMtopAPI request success $data")
                    if (TextUtils.isEmpty(data)) {
                        AppLog.w("DiabloMtopAPI request fail empty result")
                        dispatchError(request, "955501", "数据串为空", callback)
                    } else {
                        var resultClass: Type? = null
                        // The target type comes from the type arguments of the interfaces that the
                        // callback's runtime class implements directly, and the last argument of
                        // the last parameterized interface wins. A class directly implementing a
                        // parameterized interface with argument Foo yields Foo. A class that
                        // declares no parameterized interface itself yields null and fails with
                        // 955502.
                        for (type in callback.javaClass.genericInterfaces) {
                            if (type is ParameterizedType) {
                                val temp = type
                                for (i in temp.actualTypeArguments.indices) {
                                    resultClass = temp.actualTypeArguments[i]
                                }
                            }
                        }
                        AppLog.d("DiabloMtopAPI request result generic type: $resultClass")
                        // 找到需要转换到的返回类型
                        if (resultClass == null) {
                            AppLog.w(
                                "DiabloMtopAPI request fail cannot found generic class type, "
                                        + result.code + " " + result.message
                            )
                            dispatchError(request, "955502", "无法解析到数据类型", callback)
                        } else {
                            var errorMessage = "数据转换失败"
                            // A String target receives the raw payload unparsed. Any other type is
                            // parsed with fastjson, and a parse exception replaces the default
                            // message with its root-cause message.
                            val parsed = if (resultClass == String::class.java) {
                                data
                            } else {
                                try {
                                    JSON.parseObject<Any>(data, resultClass)
                                } catch (e: Exception) {
                                    AppLog.w(e)
                                    errorMessage = ThrowableUtils.getRootMessage(e)
                                    null
                                }
                            }
                            // A parse that returns null also ends in 955503, with the default
                            // message.
                            if (parsed != null) {
                                // The cast to T is unchecked because T is erased at runtime, so it
                                // relies on the reflected type matching T.
                                ThreadUtils.runOnMain { callback.onSuccess(request, parsed as T) }
                            } else {
                                dispatchError(request, "955503", errorMessage, callback)
                            }
                        }
                    }
                } else {
                    AppLog.w("DiabloMtopAPI request fail " + result.code + " " + result.message)
                    // Non-success results forward the server's own code and message rather than a
                    // local 9555xx code.
                    dispatchError(request, result.code, result.message, callback)
                }
            }
        }

        // Every failure path comes through here, so errors are logged and then delivered through
        // ThreadUtils.runOnMain, the same way as successes.
        private fun <T> dispatchError(
            request: DataRequest,
            errorCode: String,
            errorMessage: String,
            callback: MtopCallback<T>
        ) {
            AppLog.w("DiabloMtopAPI dispatchError $errorCode $errorMessage")
            ThreadUtils.runOnMain {
                invokeErrorCallback(
                    callback,
                    request,
                    errorCode,
                    errorMessage
                )
            }
        }

        private fun <T> invokeErrorCallback(
            callback: MtopCallback<T>,
            request: DataRequest,
            errorCode: String,
            errorMessage: String
        ) {
            callback.onError(request, errorCode, errorMessage)
        }
    }
}
