/*
 * Fetches a route configuration from a gateway over HTTP and returns a default configuration
 * whenever anything goes wrong. fetch wraps fetchInternal in one overall timeout. fetchInternal
 * checks the app key, request id and secret from the injected providers, builds a JSON payload,
 * signs it with LxgSigner and posts it as a form. awaitSuccessfulBody bridges the OkHttp callback
 * to a coroutine, reads at most a byte limit, and hands the text with the request id to
 * GatewayConfigParser. Each failure logs a reason through debugLogger and yields null, which fetch
 * turns into LxgRouteConfig.DEFAULT.
 */
package com.gallafen.mall.app.network.gateway

import com.google.gson.JsonObject
import com.gallafen.mall.app.inittask.StartupLogger
import com.r2.diablo.base.DiablobaseApp
import id.HostConfig
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Every input is a provider function, so the endpoint, context, secret and request id are read
 * again on each fetch rather than fixed at construction; totalTimeoutMillis bounds the whole fetch
 * and maxResponseBytes caps the body that is read.
 */
class LxgRouteConfigClient(
    private val callFactory: Call.Factory,
    private val endpointProvider: () -> String,
    private val requestContextProvider: () -> LxgGrayRequestContext,
    private val secretProvider: () -> String?,
    private val requestIdProvider: () -> String = { UUID.randomUUID().toString() },
    private val totalTimeoutMillis: Long = 2_000L,
    private val maxResponseBytes: Int = 256 * 1024,
    private val debugLogger: (String) -> Unit = { message -> StartupLogger.logStep("LxgRouteConfigHttp", message) }
) {

    // A null from the timeout or from fetchInternal, and any non-cancellation Exception, all
    // become DEFAULT, so callers never see a failure. Example: with the default 2000 ms, a server
    // answering after 2500 ms makes withTimeoutOrNull return null and logs timeout_or_invalid.
    suspend fun fetch(): LxgRouteConfig = try {
        withTimeoutOrNull(totalTimeoutMillis.toDuration(DurationUnit.MILLISECONDS)) {
            fetchInternal()
        }?.also { config ->
            debugLogger(
                buildString {
                    append("request_resolved")
                    append(" mode=")
                    append(config.mode)
                    append(" configVersion=")
                    append(config.configVersion.orEmpty())
                }
            )
        } ?: run {
            debugLogger("request_fallback reason=timeout_or_invalid timeoutMs=$totalTimeoutMillis")
            LxgRouteConfig.DEFAULT
        }
    } catch (exception: CancellationException) {
        // Rethrown so that cancelling the caller still propagates instead of being swallowed into
        // a default config.
        throw exception
    } catch (exception: Exception) {
        debugLogger("request_fallback reason=exception type=${exception.javaClass.simpleName}")
        LxgRouteConfig.DEFAULT
    }

    // The early returns inside the also, ifBlank and run lambdas leave fetchInternal itself, which
    // works because those functions are inline.
    private suspend fun fetchInternal(): LxgRouteConfig? {
        val requestContext = requestContextProvider().also { context ->
            if (context.appKey.isBlank()) {
                debugLogger("request_fallback reason=empty_app_key")
                return null
            }
        }
        val requestId = requestIdProvider().ifBlank {
            debugLogger("request_fallback reason=empty_request_id")
            return null
        }
        val secret = secretProvider()?.takeIf { it.isNotBlank() } ?: run {
            debugLogger("request_fallback reason=missing_migration_secret")
            return null
        }

        val data = buildRequestJson(requestContext)

        // The same data string and version "1.0" are both signed and posted, so the signature
        // covers exactly the fields sent in the form.
        val signedRequest = LxgSigner.sign(
            secret = secret,
            appKey = requestContext.appKey,
            requestId = requestId,
            version = "1.0",
            data = data
        )
        val requestBody = FormBody.Builder()
            .add("appKey", requestContext.appKey)
            .add("requestId", requestId)
            .add("version", "1.0")
            .add("data", data)
            .add("sign", signedRequest)
            .build()

        val endpoint = endpointProvider()
        // Request.Builder throws IllegalArgumentException for a malformed endpoint URL or for a
        // device-uuid value with characters not allowed in a header.
        val request = try {
            Request.Builder()
                .url(endpoint)
                .header("device-uuid", requestContext.utdid)
                .post(requestBody)
                .build()
        } catch (_: IllegalArgumentException) {
            debugLogger("request_fallback reason=invalid_request")
            return null
        }

        debugLogger("request_start url=$endpoint")

        // An IOException from onFailure or from reading the body lands here; a null text from a
        // non-success status, missing body or oversized body also ends in null through the elvis.
        val responseText = try {
            val response = callFactory.newCall(request).awaitSuccessfulBody(maxResponseBytes)
            response
        } catch (exception: IOException) {
            debugLogger("request_fallback reason=io_exception type=${exception.javaClass.simpleName}")
            return null
        } ?: return null

        // A null from the parser is logged as a contract failure, and fetch then falls back to
        // DEFAULT.
        return GatewayConfigParser.parse(responseText, requestId).also { config ->
            if (config == null) {
                debugLogger("request_fallback reason=invalid_response_contract")
            }
        }
    }

    // Cancelling the coroutine cancels the OkHttp call. The isActive checks stop a continuation
    // from being resumed after cancellation or resumed twice.
    private suspend fun Call.awaitSuccessfulBody(limit: Int): String? = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            debugLogger("request_cancel")
            cancel()
        }

        enqueue(object : Callback {
            override fun onFailure(call: Call, exception: IOException) {
                if (continuation.isActive) {
                    continuation.resumeWithException(exception)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return taken when the
                // coroutine is no longer active.
                response.use { currentResponse ->
                    if (!continuation.isActive) return
                    debugLogger("http_response code=${currentResponse.code}")
                    try {
                        val responseBody = currentResponse.body
                        if (!currentResponse.isSuccessful) {
                            debugLogger("request_fallback reason=http_status code=${currentResponse.code}")
                        } else if (responseBody == null) {
                            debugLogger("request_fallback reason=empty_body")
                        }
                        // An HTTP error or a missing body resumes with null rather than an
                        // exception, so it is logged here and not counted as an io_exception.
                        val responseText = if (currentResponse.isSuccessful && responseBody != null) {
                            val result = responseBody.byteStream().readLimited(limit)
                            if (result.exceeded) {
                                debugLogger("request_fallback reason=response_too_large limit=$limit")
                                null
                            } else {
                                result.bytes.toString(Charsets.UTF_8)
                            }
                        } else {
                            null
                        }
                        if (continuation.isActive) {
                            continuation.resume(responseText)
                        }
                    } catch (exception: IOException) {
                        if (continuation.isActive) {
                            continuation.resumeWithException(exception)
                        }
                    }
                }
            }
        })
    }

    // Reads the whole stream; once more than limit bytes arrive, an empty result marked as exceeded is returned.
    private fun InputStream.readLimited(limit: Int): LimitedBytesResult = use { inputStream ->
        val builder = ByteArrayOutputStream(minOf(DEFAULT_BUFFER_SIZE, limit))
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var total = 0
        while (true) {
            val read = inputStream.read(buffer)
            if (read < 0) break
            total += read
            // The total is checked before writing, so a body of exactly limit bytes is accepted.
            // With the default limit of 256 * 1024 = 262144, the 262145th byte sets exceeded and
            // drops everything read so far.
            if (total > limit) {
                return LimitedBytesResult(ByteArray(0), exceeded = true)
            }
            builder.write(buffer, 0, read)
        }
        LimitedBytesResult(builder.toByteArray(), exceeded = false)
    }

    private fun buildRequestJson(requestContext: LxgGrayRequestContext): String {
        val data = JsonObject()
        data.addProperty("appCode", "jym_android_app")
        data.addProperty("appVersion", requestContext.appVersion)
        data.addProperty("versionCode", requestContext.versionCode)
        data.addProperty("utdid", requestContext.utdid)
        return data.toString()
    }

    data class LimitedBytesResult(
        val bytes: ByteArray,
        val exceeded: Boolean
    )

    companion object {
        /**
         * Built lazily and shared by every default client. The one-second connect, read and write
         * timeouts sit under the two-second overall fetch timeout, and disabling
         * retryOnConnectionFailure stops a failed connection from being retried silently.
         */
        private val DEFAULT_CLIENT: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build()
        }

        /**
         * The endpoint lambda reads the current GRAY host on every fetch. The context lambda takes
         * app options from DiablobaseApp, turning a null appVersion or utdid into empty strings.
         */
        fun createDefault(): LxgRouteConfigClient = LxgRouteConfigClient(
            callFactory = DEFAULT_CLIENT,
            endpointProvider = { "https://${HostConfig.GRAY.getCurrentHost()}/app/migrate/grayconfig" },
            requestContextProvider = {
                val options = DiablobaseApp.getInstance().options
                LxgGrayRequestContext(
                    appKey = options.appKey,
                    appVersion = options.appVersion.orEmpty(),
                    versionCode = options.appVersionCode,
                    utdid = options.utdid.orEmpty()
                )
            },
            secretProvider = LxgSecretProvider::getMigrationSignSecret
        )
    }
}
