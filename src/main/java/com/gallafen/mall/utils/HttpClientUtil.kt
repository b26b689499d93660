/*
 * Sends HTTP GET and POST requests through OkHttp, building a new OkHttpClient for every call and
 * running it synchronously. The suspend functions move those blocking calls onto Dispatchers.IO.
 * The form helpers turn a string map into a URL-encoded FormBody before posting. Each Response is
 * returned to the caller, who must close it.
 */
package com.gallafen.mall.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 网络请求工具
 */
object HttpClientUtil {

    fun get2(url: String): Response {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        // Blocks until the response headers arrive. A failed connection throws IOException, while
        // a 4xx or 5xx status still returns normally.
        return client.newCall(request).execute()
    }

    fun post2(url: String, requestBody: RequestBody): Response {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        return client.newCall(request).execute()
    }

    suspend fun postFormAsync(url: String, formData: Map<String, String>): Response {
        val formBodyBuilder = FormBody.Builder()
        for ((key, value) in formData) {
            formBodyBuilder.add(key, value ?: "")
        }
        val finalData = formBodyBuilder.build()
        return httpPost(url, finalData)
    }

    fun postForm(url: String, formData: Map<String, String>): Response {
        val formBodyBuilder = FormBody.Builder()
        for ((key, value) in formData) {
            formBodyBuilder.add(key, value ?: "")
        }
        val finalData = formBodyBuilder.build()
        // Unlike postFormAsync, this posts on the calling thread, so it must not run on Android's
        // main thread.
        return post2(url, finalData)
    }

    suspend fun httpGet(url: String): Response {
        return withContext(Dispatchers.IO) {
            get2(url)
        }
    }

    suspend fun httpPost(url: String, requestBody: RequestBody): Response {
        return withContext(Dispatchers.IO) {
            post2(url, requestBody)
        }
    }
}
