/*
 * Sends GET and POST requests through OkHttp, blocking or as coroutines. get2 and post2 run a
 * request synchronously on the calling thread, and postForm builds a form body for post2. The
 * suspend variants run the same blocking calls on Dispatchers.IO. The caller owns each returned
 * Response and must close it.
 */
package com.gallafen.common.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object HttpClientUtil {
    fun get2(url: String): Response {
        // A new client is built for every call, so requests share no connection pool or settings.
        val okHttpClient = OkHttpClient()
        val request: Request = Request.Builder()
            .url(url)
            .get()
            .build()
        // Blocks the thread. HTTP error statuses come back as a Response, while network failures
        // throw IOException.
        return okHttpClient.newCall(request).execute()
    }


    fun post2(url: String, requestBody: RequestBody): Response {
        val okHttpClient = OkHttpClient()
        val request: Request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        return okHttpClient.newCall(request).execute()
    }

    suspend fun postFormAsync(url: String, formData: Map<String, String?>): Response {
        val formBody: FormBody = FormBody.Builder().let {
            // Null values are sent as empty strings.
            formData.forEach { (k, v) ->
                it.add(k, (v ?: ""))
            }
            it.build()
        }
        return postAsync(url, formBody)
    }


    fun postForm(url: String, formData: Map<String, String?>): Response {
        val formBody: FormBody = FormBody.Builder().let {
            formData.forEach { (k, v) ->
                it.add(k, (v ?: ""))
            }
            it.build()
        }
        return post2(url, formBody)
    }

    suspend fun getAsync(url: String): Response =
         withContext(Dispatchers.IO) {
            return@withContext get2(url)
        }

    suspend fun postAsync(url: String,requestBody: RequestBody): Response =
         withContext(Dispatchers.IO) {
            return@withContext post2(url, requestBody)
        }}
