package response

import com.google.gson.Gson
import com.loopj.android.http.BaseJsonHttpResponseHandler
import logging.AppLog
import org.apache.http.Header
import java.lang.reflect.Type

/**
 * Handles the answer of a legacy HTTP request: the body is read into the given type (a String
 * type takes the body as it is) and handed with the status and headers to onSuccess or
 * onFailure; a failure is logged here before the subclass handles it.
 */
abstract class ApiResponseCallback<T>(private val type: Type) : BaseJsonHttpResponseHandler<T>() {

    override fun parseResponse(rawJsonData: String?, isFailure: Boolean): T? {
        if (rawJsonData.isNullOrBlank()) return null
        @Suppress("UNCHECKED_CAST")
        return if (type == String::class.java) rawJsonData as T else Gson().fromJson<T>(rawJsonData, type)
    }

    override fun onFailure(
        statusCode: Int,
        headers: Array<Header>?,
        throwable: Throwable?,
        rawJsonData: String?,
        errorResponse: T?
    ) {
        AppLog.warn("http failure: $requestURI status=$statusCode ${throwable?.message}")
    }
}
