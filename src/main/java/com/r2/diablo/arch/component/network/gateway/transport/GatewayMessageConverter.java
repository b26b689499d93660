/*
 * Translates between MTOP and OkHttp types in both directions at the gateway boundary.
 * buildOkRequest normalizes the method, copies the usable headers and attaches a body only for
 * methods that carry one. toMtopResponse reads the whole OkHttp body into memory, copies the
 * headers into a mutable map tagged with x-protocol, chooses the final body, and wraps it in
 * ByteResponseBody with the chosen content type. Stats, when supplied, record the raw size before
 * decompression and the status code.
 */
package com.r2.diablo.arch.component.network.gateway.transport;

import anet.channel.custom.CustomGatewayInterceptor;
import anet.channel.custom.ICustomProtocol;

import com.r2.diablo.arch.component.network.gateway.GatewayChallenge;
import com.r2.diablo.sdk.okhttp3.Headers;
import com.r2.diablo.sdk.okhttp3.MediaType;
import com.r2.diablo.sdk.okhttp3.RequestBody;
import com.r2.diablo.sdk.okhttp3.ResponseBody;
import log.LxgLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.network.domain.NetworkStats;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;

/**
 * Converters between mtopsdk domain/protocol types and
 * {@link com.r2.diablo.sdk.okhttp3} transport types for the LXG gateway.
 *
 * <p>Direction:
 * <ul>
 *   <li>{@link #buildOkRequest(GatewayRequests.PreparedRequest, String)} —
 *       composed LXG request → OkHttp {@link com.r2.diablo.sdk.okhttp3.Request}.</li>
 *   <li>{@link #toMtopResponse(Request, com.r2.diablo.sdk.okhttp3.Response, ICustomProtocol, NetworkStats)} —
 *       OkHttp response → MTOP {@link Response} with decoded body.</li>
 * </ul>
 *
 * <p>Decoding order:
 * <ol>
 *   <li>Edge intercept status → returns {@code FAIL_SYS_LXG_WAF_CHALLENGE} body ({@link GatewayChallenge})</li>
 *   <li>Content-Encoding decompression ({@link BodyDecoder}), then {@link ICustomProtocol#decodeResponse}</li>
 *   <li>Decode failures on gateway fault statuses are rethrown; otherwise the raw body passes through</li>
 * </ol>
 */
public final class GatewayMessageConverter {

    // -------------------------------------------------------------------------
    // Request
    // -------------------------------------------------------------------------

    public static com.r2.diablo.sdk.okhttp3.Request buildOkRequest(GatewayRequests.PreparedRequest composed, String method) {
        if (composed == null) {
            throw new IllegalArgumentException("composed is required");
        }
        // A null or blank method becomes GET; otherwise it is trimmed and upper-cased with
        // Locale.US, so " post " becomes POST whatever the device locale.
        String httpMethod = (method == null || method.trim().isEmpty()) ? "GET" : method.trim().toUpperCase(Locale.US);

        com.r2.diablo.sdk.okhttp3.Request.Builder builder = new com.r2.diablo.sdk.okhttp3.Request.Builder().h(composed.url);

        Map<String, String> headers = composed.headers;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Entries with a null or empty name, or with a null value, are dropped; an empty
                // value is kept.
                if (name == null || name.isEmpty() || value == null) {
                    continue;
                }
                // A Content-Length header is dropped whatever its case; the body built below is
                // attached separately through method().
                if ("content-length".equalsIgnoreCase(name)) {
                    continue;
                }
                builder.a(name, value);
            }
        }

        RequestBody body = buildRequestBody(httpMethod, composed, resolveMediaType(composed));
        builder.method(httpMethod, body);
        return builder.build();
    }

    private static MediaType resolveMediaType(GatewayRequests.PreparedRequest composed) {
        String contentType = getHeaderIgnoreCase(composed.headers, "content-type");
        // Without a content-type header the body gets a null media type.
        if (contentType == null) {
            return null;
        }
        return MediaType.f(contentType);
    }

    private static RequestBody buildRequestBody(String method, GatewayRequests.PreparedRequest composed, MediaType mediaType) {
        // GET and HEAD never get a body, even when composed.body holds bytes.
        if ("GET".equals(method) || "HEAD".equals(method)) {
            return null;
        }
        byte[] body = composed.body;
        if (body != null && body.length != 0) {
            return RequestBody.create(body, mediaType);
        }
        // Body-carrying methods with no bytes get an empty body rather than null. For example,
        // POST with a null body gets a zero-length body, while DELETE with a null body gets null.
        if (methodHasBody(method)) {
            return RequestBody.create(new byte[0], mediaType);
        }
        return null;
    }

    /**
     * Exact comparison relies on buildOkRequest having upper-cased the method already.
     */
    private static boolean methodHasBody(String method) {
        return "POST".equals(method)
                || "PUT".equals(method)
                || "PATCH".equals(method)
                || "PROPPATCH".equals(method)
                || "REPORT".equals(method);
    }

    // -------------------------------------------------------------------------
    // Response
    // -------------------------------------------------------------------------

    /**
     * Convert an OkHttp response into a MTOP Response, decoding the LXG payload.
     *
     * @param originalRequest the MTOP request (carry {@code api}, headers)
     * @param okResponse      OkHttp response
     * @param protocol        protocol used for decoding (may be {@code null} when passthrough)
     * @param stats           optional stats to populate
     */
    public static Response toMtopResponse(Request originalRequest, com.r2.diablo.sdk.okhttp3.Response okResponse,
                                          ICustomProtocol protocol, NetworkStats stats) throws IOException {
        if (okResponse == null) {
            throw new IllegalArgumentException("okResponse is required");
        }

        // Starts empty so that a missing body gives zero bytes, not null, to everything below.
        byte[] rawBytes = new byte[0];
        ResponseBody body = okResponse.body();
        if (body != null) {
            // Reads the entire response body into memory.
            rawBytes = body.bytes();
        }

        Map<String, List<String>> headers = copyHeaders(okResponse.w());
        // Sets x-protocol to http or https according to the request URL, replacing any value
        // already held under that exact key.
        headers.put("x-protocol", Collections.singletonList(schemeOf(okResponse)));
        // Uses the first value only; the challenge branch below may override it.
        String contentType = findHeaderValue(headers, "content-type");

        byte[] finalBody;
        // For statuses that GatewayChallenge reports as retryable, the server body is discarded
        // and replaced by a generated JSON body. The raw bytes are still counted for the log and
        // the stats.
        if (GatewayChallenge.isRetryableStatus(okResponse.code())) {
            // WAF / gateway edge intercept — surface as custom mtop error
            finalBody = GatewayChallenge.buildChallengeBody(
                    okResponse.code(),
                    originalRequest != null ? originalRequest.api : null,
                    originalRequest != null ? getHeaderIgnoreCase(originalRequest.headers, "x-api-v") : null);
            contentType = "application/json;charset=UTF-8";
            LxgLogger.warn(
                    "LXG.Gateway",
                    "edge intercept response, return custom mtop ret",
                    originalRequest != null ? originalRequest.seqNo : null,
                    "code", String.valueOf(okResponse.code()),
                    "ret", "FAIL_SYS_LXG_WAF_CHALLENGE",
                    "bytes", String.valueOf(rawBytes.length));
        } else if (rawBytes.length > 0) {
            try {
                // BodyDecoder handles Content-Encoding: gzip/brotli decompression first.
                byte[] boundaryDecoded = BodyDecoder.decode(rawBytes, headers);

                // Protocol payload decode happens only after transport-level
                // Content-Encoding is stripped.
                byte[] decoded;
                if (protocol != null) {
                    decoded = protocol.decodeResponse(boundaryDecoded, headers);
                    // A null from the protocol means the decompressed bytes are kept, not that the
                    // body is empty.
                    if (decoded == null) {
                        decoded = boundaryDecoded;
                    }
                } else {
                    decoded = boundaryDecoded;
                }
                finalBody = decoded;
            } catch (IOException | RuntimeException e) {
                // The fallback returns rawBytes, not boundaryDecoded. So when decompression
                // succeeded but the protocol decode threw, the body that passes through is still
                // compressed.
                if (CustomGatewayInterceptor.isHttpGatewayFault(okResponse.code(), true)) {
                    // Decode failure on a gateway fault status is rethrown.
                    throw e;
                }
                // Otherwise pass the raw body through undecoded.
                LxgLogger.warn(
                        "LXG.Gateway",
                        "waf 4xx response not decoded, pass raw body through",
                        originalRequest != null ? originalRequest.seqNo : null,
                        "code", String.valueOf(okResponse.code()),
                        "bytes", String.valueOf(rawBytes.length),
                        "error", e.getMessage());
                finalBody = rawBytes;
            }
        } else {
            finalBody = rawBytes;
        }

        if (stats != null) {
            // recvSize counts the bytes as received, before any decompression.
            stats.recvSize = rawBytes.length;
            stats.resultCode = okResponse.code();
            // Codes 1 to 399 count as success: 304 gives true, while 404 and 0 give false.
            stats.isRequestSuccess = (okResponse.code() > 0 && okResponse.code() < 400);
        }

        // Carries the copied header map, including x-protocol, rather than the transport's own
        // headers.
        Response.Builder responseBuilder = new Response.Builder()
                .request(originalRequest)
                .code(okResponse.code())
                .message(okResponse.message())
                .headers(headers)
                .body(new ByteResponseBody(finalBody, contentType));

        if (stats != null) {
            responseBuilder.stat(stats);
        }
        return responseBuilder.build();
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static Map<String, List<String>> copyHeaders(Headers headers) {
        // LinkedHashMap keeps the transport's header order, and each value list is copied so that
        // later edits to this map leave the source untouched.
        Map<String, List<String>> copy = new LinkedHashMap<>();
        if (headers == null) {
            return copy;
        }
        for (Map.Entry<String, List<String>> e : headers.toMultimap().entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    private static String findHeaderValue(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)
                    && e.getValue() != null && !e.getValue().isEmpty()) {
                // Returns only the first value of the first case-insensitive match, skipping
                // entries whose value list is null or empty.
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * Linear case-insensitive scan in which null keys are skipped and the first match in iteration
     * order wins.
     */
    private static String getHeaderIgnoreCase(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public static String schemeOf(com.r2.diablo.sdk.okhttp3.Response response) {
        // Any missing response, request or URL, or any value other than "https" in any case,
        // yields "http".
        if (response != null
                && response.request() != null
                && response.request().url() != null
                && "https".equalsIgnoreCase(response.request().url().p())) {
            return "https";
        }
        return "http";
    }

    /**
     * Wraps an in-memory byte[] as a MTOP {@link mtopsdk.network.domain.ResponseBody}.
     */
    public static final class ByteResponseBody extends mtopsdk.network.domain.ResponseBody {
        private final byte[] body;
        private final String mediaType;

        ByteResponseBody(byte[] body, String mediaType) {
            // A null body becomes empty, so contentLength and byteStream never see null.
            this.body = body != null ? body : new byte[0];
            this.mediaType = mediaType;
        }

        @Override
        public InputStream byteStream() {
            // Each call returns a fresh stream over the same array, so the body can be read more
            // than once.
            return new ByteArrayInputStream(body);
        }

        @Override
        public long contentLength() {
            return body.length;
        }

        @Override
        public String contentType() {
            // Null when the response had no content-type header and no challenge body replaced it.
            return mediaType;
        }
    }
}
