/*
 * Implements the gateway's ICustomProtocol: it builds request URLs, encrypts request bodies, signs
 * requests through LxgOsmss3rdFacade, and decrypts responses. For one request, encodeRequest
 * resolves the encrypt mode from the x-encrypt-mode header or the config and stores it in a
 * thread-local. buildCustomHeaders reads that mode to emit the gateway, timestamp, API and
 * percent-encoded context headers, plus an x-sign over the decoded values. decodeResponse decrypts
 * with the same mode and then clears it, so the three calls for a request must run on one thread
 * in that order. Crypto and signing failures throw IllegalStateException and record the message
 * for consumeLastCryptoWarning.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import anet.channel.custom.ICustomProtocol;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.global.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * LXG Gateway 自定义协议实现 — 请求签名与加密。
 */
public class LxgProtocol implements ICustomProtocol {

    /**
     * Static target that the guard at the top of each method checks through InstrumentAPI.support
     * and calls through surgeon$dispatch.
     */
    private static transient /* synthetic */ ISurgeon $surgeonFlag;
    private static final String TAG = "LXG.Gateway";

    /**
     * Sent by buildCustomHeaders on every request with GATEWAY_ID as its value.
     */
    private static final String HEADER_CUSTOM_GATEWAY = "x-custom-gateway";
    private static final String GATEWAY_ID = "lxg";

    private static final String HEADER_SIGN_T = "x-t";
    private static final String HEADER_SIGN = "x-sign";
    private static final String HEADER_API = "x-api";
    private static final String HEADER_API_V = "x-api-v";
    private static final String HEADER_PV = "x-pv";
    private static final String HEADER_ENCRYPT_MODE = "x-encrypt-mode";
    private static final String HEADER_ENCRYPT_KEY_ID = "x-encrypt-key-id";

    /**
     * Sent as x-pv; it is not among the signed extParams.
     */
    private static final String PROTOCOL_VERSION = "2.0";

    /** encodeRequest 写入，buildCustomHeaders 读取，decodeResponse 结束时清除。 */
    private static final ThreadLocal<EncryptMode> tlEncryptMode = new ThreadLocal<>();

    /** 最近一次加解密告警；由 consumeLastCryptoWarning 取出并清空。 */
    private static final AtomicReference<String> sLastCryptoWarning =
            new AtomicReference<>();

    /**
     * Source of keys, app identity, default encrypt mode, gzip settings and the fallback gateway
     * URL; the constructor guarantees it is non-null.
     */
    private final LxgGatewayConfig config;

    public LxgProtocol(LxgGatewayConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
        this.config = config;
    }

    static void rememberCryptoWarning(String msg) {
        // When InstrumentAPI.support reports that $surgeonFlag handles this id, the arguments
        // (with the instance first for instance methods) go to surgeon$dispatch and the body below
        // is skipped; most methods here open with the same guard.
        if (InstrumentAPI.support($surgeonFlag, "-1254549722")) { // void rememberCryptoWarning(java.lang.String)
            $surgeonFlag.surgeon$dispatch("-1254549722", new Object[]{msg});
            return;
        }
        // Null or empty messages are ignored so they cannot overwrite a pending warning; otherwise
        // only the latest message is kept, and it is visible to all threads.
        if (msg != null && !msg.isEmpty()) {
            sLastCryptoWarning.set(msg);
        }
    }

    /** 取出并清空最近一条加解密告警。 */
    public static String consumeLastCryptoWarning() {
        if (InstrumentAPI.support($surgeonFlag, "-13400951")) { // java.lang.String consumeLastCryptoWarning()
            return (String) $surgeonFlag.surgeon$dispatch("-13400951", new Object[]{});
        }
        // getAndSet makes each warning readable once: a second call returns null until a new
        // warning is remembered.
        return sLastCryptoWarning.getAndSet(null);
    }

    /** 优先使用端点池当前主机，否则使用配置的网关地址。 */
    private String resolveGatewayBase() {
        if (InstrumentAPI.support($surgeonFlag, "-1000648215")) { // java.lang.String resolveGatewayBase()
            return (String) $surgeonFlag.surgeon$dispatch("-1000648215", new Object[]{this});
        }
        // The EndpointPool singleton's current host is used when the pool has endpoints and the
        // host is non-empty; otherwise the configured URL is used, and both are made absolute by
        // GatewayUrls.
        EndpointPool ep = EndpointPool.getInstance();
        if (ep.hasEndpoints()) {
            String h = ep.getCurrentHost();
            if (h != null && !h.isEmpty()) {
                return GatewayUrls.ensureAbsolute(h);
            }
        }
        return GatewayUrls.ensureAbsolute(config.getGatewayUrl());
    }

    /** 构造网关 URL（使用默认 base）。 */
    @Override
    public String buildRequestUrl(String api, Map<String, String> headers) {
        if (InstrumentAPI.support($surgeonFlag, "-2027241663")) { // java.lang.String buildRequestUrl(java.lang.String,java.util.Map)
            return (String) $surgeonFlag.surgeon$dispatch("-2027241663", new Object[]{this, api, headers});
        }
        // Passes a null override so the base comes from resolveGatewayBase.
        return buildRequestUrl(api, headers, null);
    }

    /**
     * 构造网关 URL。
     *
     * @param api         API 名称（用于 URL path）
     * @param headers     请求头（用于获取版本号）
     * @param overrideBase 若非 null，使用此 base URL 而非 resolveGatewayBase()
     * @return base/api/version/ 格式 URL
     */
    public String buildRequestUrl(String api, Map<String, String> headers, String overrideBase) {
        if (InstrumentAPI.support($surgeonFlag, "-324920201")) { // java.lang.String buildRequestUrl(java.lang.String,java.util.Map,java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("-324920201", new Object[]{this, api, headers, overrideBase});
        }
        // 使用 overrideBase 或网关 base URL
        String base = overrideBase != null ? overrideBase : resolveGatewayBase();
        // ensureAbsolute is applied even to an override base, and a trailing slash is dropped so
        // the join below does not produce a double slash.
        String url = GatewayUrls.ensureAbsolute(base);
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // A null or blank API name throws; otherwise it is trimmed and lowercased with Locale.US
        // so the device locale cannot change the letters (the Turkish dotless i, for example).
        if (api == null || api.trim().isEmpty()) {
            throw new IllegalArgumentException("apiName is required for LXG gateway URL");
        }
        String apiName = api.trim().toLowerCase(Locale.US);
        // Example: api " Game.List " with x-api-v "*" and a base ending in "/" gives the base
        // without its slash + "/game.list/1.0/".
        String version = normalizeApiVersion(getHeader(headers, HEADER_API_V, ""));
        return url + "/" + apiName + "/" + version + "/";
    }

    private static String getHeader(Map<String, String> headers, String name, String defaultValue) {
        if (InstrumentAPI.support($surgeonFlag, "-1893850002")) { // java.lang.String getHeader(java.util.Map,java.lang.String,java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("-1893850002", new Object[]{headers, name, defaultValue});
        }
        // An exact-key hit is returned first; only on a miss are entries scanned
        // case-insensitively, returning the first match in the map's iteration order. A key mapped
        // to null falls through to the scan, which then returns that null rather than
        // defaultValue.
        if (headers == null) {
            return defaultValue;
        }
        String v = headers.get(name);
        if (v != null) {
            return v;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return defaultValue;
    }

    /** 多值头部按名称（忽略大小写）取第一个非空值。 */
    private static String getHeaderValue(Map<String, List<String>> headers, String name, String defaultValue) {
        if (InstrumentAPI.support($surgeonFlag, "-371197543")) { // java.lang.String getHeaderValue(java.util.Map,java.lang.String,java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("-371197543", new Object[]{headers, name, defaultValue});
        }
        // The exact key is tried first; otherwise the first key matching case-insensitively is
        // taken, and the scan stops there. If all values under that key are null or empty,
        // defaultValue is returned and other spellings of the name are not searched.
        if (headers == null) {
            return defaultValue;
        }
        List<String> values = headers.get(name);
        if (values == null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                String key = e.getKey();
                if (key != null && name.equalsIgnoreCase(key)) {
                    values = e.getValue();
                    break;
                }
            }
        }
        if (values != null) {
            for (String value : values) {
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    /** 百分号解码头部值；'+' 保留为字面量。 */
    static String percentDecodeHeader(String value) {
        if (InstrumentAPI.support($surgeonFlag, "1238205548")) { // java.lang.String percentDecodeHeader(java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("1238205548", new Object[]{value});
        }
        // A value without '%' is returned untouched, so a bare '+' is never turned into a space.
        if (value == null || value.isEmpty()) {
            return value;
        }
        if (value.indexOf('%') < 0) {
            return value;
        }
        try {
            // '+' is escaped to %2B first because URLDecoder would decode it as a space: "a+b%20c"
            // becomes "a+b c". A malformed escape such as "%zz" makes decode throw, and the input
            // is then returned unchanged.
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static String percentEncodeHeader(String value) {
        if (InstrumentAPI.support($surgeonFlag, "927831188")) { // java.lang.String percentEncodeHeader(java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("927831188", new Object[]{value});
        }
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            // Decoding first makes repeated calls stable: "a%20b" decodes to "a b" and re-encodes
            // to "a%20b" instead of "a%2520b".
            String decoded = percentDecodeHeader(value);
            // URLEncoder writes spaces as '+', which becomes %20 here; a literal '+' in the input
            // was already written as %2B, so this replace does not touch it.
            return URLEncoder.encode(decoded, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return value;
        }
    }

    private static String getSignHeader(Map<String, String> headers, String name, String defaultValue) {
        if (InstrumentAPI.support($surgeonFlag, "-772586959")) { // java.lang.String getSignHeader(java.util.Map,java.lang.String,java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("-772586959", new Object[]{headers, name, defaultValue});
        }
        // A missing header, or one equal to the default, is returned as is; any other value is
        // percent-decoded so that signing works on the raw text.
        String v = getHeader(headers, name, defaultValue);
        if (v == null || v.equals(defaultValue)) {
            return v;
        }
        return percentDecodeHeader(v);
    }

    private static void putEncodedSignHeader(Map<String, String> headers, String name, String value) {
        if (InstrumentAPI.support($surgeonFlag, "-554294974")) { // void putEncodedSignHeader(java.util.Map,java.lang.String,java.lang.String)
            $surgeonFlag.surgeon$dispatch("-554294974", new Object[]{headers, name, value});
            return;
        }
        // Empty values are not written, so blank context headers never go out, even though
        // buildCustomHeaders still signs them as empty strings.
        if (headers == null || name == null || value == null || value.isEmpty()) {
            return;
        }
        // The value is already decoded, so it is encoded as is without a second decode.
        try {
            // For example, a decoded "50% off" becomes "50%25%20off".
            headers.put(name, URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
        } catch (Exception e) {
            headers.put(name, percentEncodeHeader(value));
        }
    }

    /** 版本号标准化：空或 "*" 时为 1.0，否则转小写。 */
    static String normalizeApiVersion(String version) {
        if (InstrumentAPI.support($surgeonFlag, "721821047")) { // java.lang.String normalizeApiVersion(java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("721821047", new Object[]{version});
        }
        // Examples: null, "" or " * " give "1.0"; " V2.0 " gives "v2.0".
        if (version == null) {
            return "1.0";
        }
        String trimmed = version.trim();
        if (trimmed.isEmpty() || "*".equals(trimmed)) {
            return "1.0";
        }
        return trimmed.toLowerCase(Locale.US);
    }

    @Override
    public byte[] decodeResponse(byte[] body) {
        if (InstrumentAPI.support($surgeonFlag, "710203045")) { // byte[] decodeResponse(byte[])
            return (byte[]) $surgeonFlag.surgeon$dispatch("710203045", new Object[]{this, body});
        }
        // The two-argument form does not read headers, so passing null loses nothing.
        return decodeResponse(body, null);
    }

    @Override
    public byte[] decodeResponse(byte[] body, Map<String, List<String>> headers) {
        if (InstrumentAPI.support($surgeonFlag, "-861571280")) { // byte[] decodeResponse(byte[],java.util.Map)
            return (byte[]) $surgeonFlag.surgeon$dispatch("-861571280", new Object[]{this, body, headers});
        }
        // A null or empty body is returned before the mode lookup and before the try block.
        if (body == null || body.length == 0) {
            return body;
        }
        try {
            // Responses are decrypted with the per-request mode that encodeRequest stored on this
            // thread, falling back to the configured default mode.
            EncryptMode mode = tlEncryptMode.get();
            if (mode == null) {
                mode = config.getDefaultEncryptMode();
            }
            // A null default also counts as NONE, so the body passes through untouched.
            if (mode == null) {
                mode = EncryptMode.NONE;
            }
            if (mode == EncryptMode.NONE) {
                return body;
            }
            // The outcome is PLAINTEXT when the body needed no decryption (for example, a JSON
            // body whose data field is not a string), DECRYPTED with new bytes, or FAILED.
            DecryptOutcome outcome = decryptByMode(body, mode);
            switch (outcome.kind) {
                case DECRYPTED:
                    logResponseDecrypted(mode.getValue(), body.length, outcome.data.length);
                    return outcome.data;
                case PLAINTEXT:
                    return outcome.data;
                // FAILED throws instead of returning the ciphertext, so downstream JSON parsing
                // never receives encrypted bytes; the message is also kept for
                // consumeLastCryptoWarning.
                case FAILED:
                default:
                    String msg = "LXG response decrypt FAILED mode=" + mode.getValue()
                            + " — refusing to pass ciphertext to mtopsdk/Gson";
                    Log.e(TAG, msg);
                    rememberCryptoWarning("!!! " + msg);
                    throw new IllegalStateException(msg);
            }
        } finally {
            // Runs on every path after the lookup, the throw included, so a later request on the
            // same pooled thread does not inherit this mode.
            tlEncryptMode.remove();
        }
    }

    @Override
    public String getGatewayUrl() {
        if (InstrumentAPI.support($surgeonFlag, "-1124797001")) { // java.lang.String getGatewayUrl()
            return (String) $surgeonFlag.surgeon$dispatch("-1124797001", new Object[]{this});
        }
        // Resolved the same way as the default base in buildRequestUrl: the endpoint pool host
        // first, then the config.
        return resolveGatewayBase();
    }

    @Override
    public String[] getSupportedProtocols() {
        if (InstrumentAPI.support($surgeonFlag, "465600662")) { // java.lang.String[] getSupportedProtocols()
            return (String[]) $surgeonFlag.surgeon$dispatch("465600662", new Object[]{this});
        }
        return config.getSupportedProtocols();
    }

    @Override
    public boolean requireCustomTransport() {
        if (InstrumentAPI.support($surgeonFlag, "-873425679")) { // boolean requireCustomTransport()
            return (Boolean) $surgeonFlag.surgeon$dispatch("-873425679", new Object[]{this});
        }
        return false;
    }

    /**
     * 按加密模式加密请求体并包装为表单 {@code data=<base64 密文>}；
     * 加密失败时抛出 {@link IllegalStateException}，不降级为明文。
     */
    @Override
    public byte[] encodeRequest(byte[] requestBody, Map<String, String> headers) {
        if (InstrumentAPI.support($surgeonFlag, "-1137238416")) { // byte[] encodeRequest(byte[],java.util.Map)
            return (byte[]) $surgeonFlag.surgeon$dispatch("-1137238416", new Object[]{this, requestBody, headers});
        }
        // The mode is stored before any early return, so buildCustomHeaders and decodeResponse on
        // this thread see the same mode, NONE included.
        EncryptMode mode = resolveEncryptMode(headers);
        tlEncryptMode.set(mode);
        if (mode == EncryptMode.NONE) {
            return requestBody;
        }
        // An empty body is sent unencrypted while the stored mode stays AES or WSG, so the
        // response is still decrypted with that mode.
        if (requestBody == null || requestBody.length == 0) {
            return requestBody;
        }
        // When the body is a form with a non-empty data field, only its decoded value is
        // encrypted: "data=%7B%22a%22%3A1%7D" encrypts the bytes of {"a":1}.
        byte[] plainForCrypt = resolveEncryptPlaintext(requestBody);
        switch (mode) {
            // AES and WSG share one path: both need authCode and wsgKey, the readiness check uses
            // authCode, and lxgEncrypt2 is keyed by wsgKey.
            case AES:
            case WSG: {
                String key = config.getAuthCode();
                String wsg = config.getWsgKey();
                if (key == null || key.isEmpty() || wsg == null || wsg.isEmpty()) {
                    // throwOsmssEncryptFailed throws IllegalStateException here, so a missing key
                    // never lets the plaintext continue to the wire.
                    throwOsmssEncryptFailed(mode, key, "missing authCode or wsgKey");
                }
                // diagnose(authCode) must report ready before lxgEncrypt2 is attempted.
                LxgOsmss3rdFacade.StatusResult status = LxgOsmss3rdFacade.diagnose(key);
                if (!status.ready) {
                    throwOsmssEncryptFailed(mode, key, "SG not ready for lxgEncrypt");
                }
                byte[] encrypted = LxgOsmss3rdFacade.lxgEncrypt2(wsg, plainForCrypt);
                if (encrypted == null) {
                    throwOsmssEncryptFailed(mode, key,
                            "lxgEncrypt/encryptWithKey returned null (check securityData key name=" + wsg + ")");
                }
                // The ciphertext is sent as data=<URL-encoded base64>, the same form shape that
                // resolveEncryptPlaintext reads.
                byte[] wrapped = wrapCipherAsFormBody(encrypted);
                if (wrapped == null) {
                    throwOsmssEncryptFailed(mode, key, "wrapCipherAsFormBody failed");
                }
                logRequestEncrypted(mode, plainForCrypt.length, encrypted, wrapped);
                return wrapped;
            }
            // Any mode other than NONE, AES or WSG sends the original body unchanged.
            default:
                return requestBody;
        }
    }

    @Deprecated
    private static void throwWsgEncryptFailed(String key, String reason) {
        if (InstrumentAPI.support($surgeonFlag, "790777825")) { // void throwWsgEncryptFailed(java.lang.String,java.lang.String)
            $surgeonFlag.surgeon$dispatch("790777825", new Object[]{key, reason});
            return;
        }
        // The mode is fixed to WSG, so the message is labelled with WSG.
        throwOsmssEncryptFailed(EncryptMode.WSG, key, reason);
    }

    private static void throwOsmssEncryptFailed(EncryptMode mode, String key, String reason) {
        if (InstrumentAPI.support($surgeonFlag, "-1821237384")) { // void throwOsmssEncryptFailed(com.r2.diablo.arch.component.network.gateway.EncryptMode,java.lang.String,java.lang.String)
            $surgeonFlag.surgeon$dispatch("-1821237384", new Object[]{mode, key, reason});
            return;
        }
        // The facade's status description is added to the message, and the message is logged,
        // stored as the latest warning and thrown.
        LxgOsmss3rdFacade.StatusResult status = LxgOsmss3rdFacade.diagnose(key);
        String msg = "LXG " + (mode != null ? mode.name() : "OSMSS") + " encrypt FAILED: " + reason
                + ". " + status.describe()
                + " — refusing soft-degrade to n (would send plaintext with x-encrypt-mode=n)";
        Log.e(TAG, msg);
        rememberCryptoWarning("!!! " + msg);
        throw new IllegalStateException(msg);
    }

    private static byte[] degradeToPlaintext(byte[] requestBody, Map<String, String> headers, EncryptMode mode, String reason) {
        if (InstrumentAPI.support($surgeonFlag, "-1130761514")) { // byte[] degradeToPlaintext(byte[],java.util.Map,com.r2.diablo.arch.component.network.gateway.EncryptMode,java.lang.String)
            return (byte[]) $surgeonFlag.surgeon$dispatch("-1130761514", new Object[]{requestBody, headers, mode, reason});
        }
        // Logs and records a warning, rewrites the outgoing x-encrypt-mode header to NONE's value,
        // and stores NONE on this thread so the response is not decrypted; the body is returned
        // unchanged.
        String from = mode != null ? mode.getValue() : "?";
        String msg = "!!! LXG encrypt DEGRADED " + from + "→n: " + reason
                + " — wire body is PLAINTEXT; do not treat this as successful " + from + " crypto";
        Log.w(TAG, msg);
        rememberCryptoWarning(msg);
        if (headers != null) {
            headers.put(HEADER_ENCRYPT_MODE, EncryptMode.NONE.getValue());
        }
        tlEncryptMode.set(EncryptMode.NONE);
        return requestBody;
    }

    private static byte[] degradeToPlaintext(byte[] requestBody, Map<String, String> headers) {
        if (InstrumentAPI.support($surgeonFlag, "1770516089")) { // byte[] degradeToPlaintext(byte[],java.util.Map)
            return (byte[]) $surgeonFlag.surgeon$dispatch("1770516089", new Object[]{requestBody, headers});
        }
        // No mode is passed, so the message shows "?" as the source mode.
        return degradeToPlaintext(requestBody, headers, null, "unspecified");
    }

    private static void logRequestEncrypted(EncryptMode mode, int plainLen, byte[] cipherBytes, byte[] wireBody) {
        if (InstrumentAPI.support($surgeonFlag, "-949683737")) { // void logRequestEncrypted(com.r2.diablo.arch.component.network.gateway.EncryptMode,int,byte[],byte[])
            $surgeonFlag.surgeon$dispatch("-949683737", new Object[]{mode, plainLen, cipherBytes, wireBody});
            return;
        }
        // Logs the URL-decoded data field of the wire body, capped at 2048 characters, rather than
        // the raw form text.
        String preview = previewFormDataField(wireBody, 2048);
        Log.i(TAG, "request body encrypted mode=" + mode.getValue()
                + " plainLen=" + plainLen
                + " cipherLen=" + (cipherBytes != null ? cipherBytes.length : 0)
                + " wireLen=" + (wireBody != null ? wireBody.length : 0)
                + " data=" + preview);
    }

    private static String previewFormDataField(byte[] wireBody, int maxChars) {
        if (InstrumentAPI.support($surgeonFlag, "1832853376")) { // java.lang.String previewFormDataField(byte[],int)
            return (String) $surgeonFlag.surgeon$dispatch("1832853376", new Object[]{wireBody, maxChars});
        }
        if (wireBody == null || wireBody.length == 0) {
            return "data=";
        }
        // Without a data field the whole body is shown and no data= prefix is added. Example: a
        // 3000-character field with maxChars 2048 logs "data=", the first 2048 characters and
        // "...".
        String rawIn = extractDataFieldFromFormBody(wireBody);
        if (rawIn == null) {
            String whole = new String(wireBody, StandardCharsets.UTF_8);
            return whole.length() > maxChars ? whole.substring(0, maxChars) + "..." : whole;
        }
        String rawOut = rawIn;
        if (rawOut.length() > maxChars) {
            return "data=" + rawOut.substring(0, maxChars) + "...";
        }
        return "data=" + rawOut;
    }

    private static void logResponseDecrypted(String mode, int cipherLen, int plainLen) {
        if (InstrumentAPI.support($surgeonFlag, "566243875")) { // void logResponseDecrypted(java.lang.String,int,int)
            $surgeonFlag.surgeon$dispatch("566243875", new Object[]{mode, cipherLen, plainLen});
            return;
        }
        Log.i(TAG, "response body decrypted mode=" + mode
                + " cipherLen=" + cipherLen
                + " plainLen=" + plainLen);
    }

    private EncryptMode resolveEncryptMode(Map<String, String> headers) {
        if (InstrumentAPI.support($surgeonFlag, "-1482626962")) { // com.r2.diablo.arch.component.network.gateway.EncryptMode resolveEncryptMode(java.util.Map)
            return (EncryptMode) $surgeonFlag.surgeon$dispatch("-1482626962", new Object[]{this, headers});
        }
        if (headers != null) {
            // Only the exact lowercase key is read here, unlike getHeader. The value is lowercased
            // before EncryptMode.fromValue, and an unknown value falls back to the config default.
            String modeValue = headers.get(HEADER_ENCRYPT_MODE);
            if (modeValue != null && !modeValue.isEmpty()) {
                try {
                    return EncryptMode.fromValue(modeValue.toLowerCase(Locale.US));
                } catch (IllegalArgumentException ignored) {
                    // Fall back to default mode.
                }
            }
        }
        return config.getDefaultEncryptMode();
    }

    /** 取表单 {@code data} 字段作为加密明文，无该字段时使用原始请求体。 */
    static byte[] resolveEncryptPlaintext(byte[] requestBody) {
        if (InstrumentAPI.support($surgeonFlag, "-1634671254")) { // byte[] resolveEncryptPlaintext(byte[])
            return (byte[]) $surgeonFlag.surgeon$dispatch("-1634671254", new Object[]{requestBody});
        }
        if (requestBody == null || requestBody.length == 0) {
            return requestBody;
        }
        // An empty data field ("data=") counts as absent here, so the whole body is encrypted,
        // whereas resolveBodyInputForOsmssSign would return an empty string for the same body.
        String data = extractDataFieldFromFormBody(requestBody);
        if (data != null && !data.isEmpty()) {
            return data.getBytes(StandardCharsets.UTF_8);
        }
        return requestBody;
    }

    /** 签名用的请求体输入：优先取表单 {@code data} 字段，否则为整个请求体文本。 */
    public static String resolveBodyInputForOsmssSign(byte[] body) {
        if (InstrumentAPI.support($surgeonFlag, "431220850")) { // java.lang.String resolveBodyInputForOsmssSign(byte[])
            return (String) $surgeonFlag.surgeon$dispatch("431220850", new Object[]{body});
        }
        if (body == null || body.length == 0) {
            return "";
        }
        // Any data field, even an empty one, is returned in place of the body text.
        String f = extractDataFieldFromFormBody(body);
        if (f != null) {
            return f;
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    private static String extractDataFieldFromFormBody(byte[] body) {
        if (InstrumentAPI.support($surgeonFlag, "964559160")) { // java.lang.String extractDataFieldFromFormBody(byte[])
            return (String) $surgeonFlag.surgeon$dispatch("964559160", new Object[]{body});
        }
        if (body == null || body.length == 0) {
            return null;
        }
        // Splits on '&' and decodes the first part that starts with "data="; URLDecoder turns '+'
        // into a space here, unlike percentDecodeHeader. Example: "a=1&data=x%2By+z" gives "x+y
        // z". A malformed escape returns null, which callers treat like a missing field.
        String raw = new String(body, StandardCharsets.UTF_8);
        String[] parts = raw.split("&");
        for (String part : parts) {
            if (part.startsWith("data=")) {
                try {
                    return URLDecoder.decode(part.substring("data=".length()), "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private DecryptOutcome decryptByMode(byte[] body, EncryptMode mode) {
        if (InstrumentAPI.support($surgeonFlag, "-500646804")) { // com.r2.diablo.arch.component.network.gateway.LxgProtocol$DecryptOutcome decryptByMode(byte[],com.r2.diablo.arch.component.network.gateway.EncryptMode)
            return (DecryptOutcome) $surgeonFlag.surgeon$dispatch("-500646804", new Object[]{this, body, mode});
        }
        if (body == null || body.length == 0) {
            return DecryptOutcome.ofPlaintext(body);
        }
        if (mode != null && mode != EncryptMode.NONE) {
            // The JSON-envelope path is tried first; a null result means the body is not such an
            // envelope, and the whole body is then decrypted as ciphertext.
            DecryptOutcome opened = tryDecryptMtopJsonDataField(body, mode);
            if (opened != null) {
                return opened;
            }
            byte[] plain = decryptCipherBytes(body, mode);
            if (plain != null) {
                return DecryptOutcome.ofDecrypted(plain);
            }
            // FAILED carries no data; decodeResponse turns it into an exception.
            return DecryptOutcome.ofFailed();
        }
        // A null or NONE mode passes the body through.
        return DecryptOutcome.ofPlaintext(body);
    }

    /**
     * 尝试解密内嵌到 mtop JSON body 的 {@code data} 字段。
     * 返回 null 表示不适用（body 非 JSON 或无 data 字段），调用方应继续默认流程。
     */
    private DecryptOutcome tryDecryptMtopJsonDataField(byte[] body, EncryptMode mode) {
        if (InstrumentAPI.support($surgeonFlag, "-1025885435")) { // com.r2.diablo.arch.component.network.gateway.LxgProtocol$DecryptOutcome tryDecryptMtopJsonDataField(byte[],com.r2.diablo.arch.component.network.gateway.EncryptMode)
            return (DecryptOutcome) $surgeonFlag.surgeon$dispatch("-1025885435", new Object[]{this, body, mode});
        }
        // Only a body whose first byte is '{' is parsed as JSON; leading whitespace sends the body
        // down the whole-body path.
        if (body.length < 2 || body[0] != '{') {
            return null;
        }
        try {
            String bodyJson = new String(body, StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(bodyJson);
            if (!json.has("data")) {
                return null;
            }
            Object dataRaw = json.get("data");
            // A data field that is not a string, an empty string, or one that does not decode as
            // base64 leaves the body unchanged as PLAINTEXT.
            if (!(dataRaw instanceof String)) {
                return DecryptOutcome.ofPlaintext(body);
            }
            String b64 = ((String) dataRaw).trim();
            if (b64.isEmpty()) {
                return DecryptOutcome.ofPlaintext(body);
            }
            byte[] encBytes = decodeBase64NoWrap(b64);
            if (encBytes == null || encBytes.length == 0) {
                return DecryptOutcome.ofPlaintext(body);
            }
            // A data string that decodes as base64 but fails to decrypt is FAILED, not plaintext.
            byte[] plainBytes = decryptCipherBytes(encBytes, mode);
            if (plainBytes == null) {
                return DecryptOutcome.ofFailed();
            }
            String plainText = new String(plainBytes, StandardCharsets.UTF_8).trim();
            if (plainText.isEmpty()) {
                json.put("data", "");
            } else {
                // Decrypted text starting with '{' or '[' is parsed back in, so
                // {"ret":[...],"data":"<b64>"} becomes {"ret":[...],"data":{...}}; other text is
                // stored as a string.
                char c0 = plainText.charAt(0);
                if (c0 == '{' || c0 == '[') {
                    json.put("data", new JSONTokener(plainText).nextValue());
                } else {
                    json.put("data", plainText);
                }
            }
            return DecryptOutcome.ofDecrypted(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // body 不是 JSON，走默认解密流程
            return null;
        } catch (Throwable t) {
            // Any other error, including one thrown by the facade, is logged and reported as
            // FAILED.
            Log.w(TAG, "tryDecryptMtopJsonDataField failed mode=" + mode, t);
            return DecryptOutcome.ofFailed();
        }
    }

    private byte[] decryptCipherBytes(byte[] input, EncryptMode mode) {
        if (InstrumentAPI.support($surgeonFlag, "1562576336")) { // byte[] decryptCipherBytes(byte[],com.r2.diablo.arch.component.network.gateway.EncryptMode)
            return (byte[]) $surgeonFlag.surgeon$dispatch("1562576336", new Object[]{this, input, mode});
        }
        // Returns null for empty input or a missing wsgKey, and otherwise whatever lxgDecrypt2
        // returns; modes other than AES and WSG return the input unchanged.
        if (input == null || input.length == 0) {
            return null;
        }
        switch (mode) {
            case AES:
            case WSG:
                if (config.getWsgKey() == null || config.getWsgKey().isEmpty()) {
                    return null;
                }
                return LxgOsmss3rdFacade.lxgDecrypt2(config.getWsgKey(), input);
            default:
                return input;
        }
    }

    @SuppressLint("NewApi")
    private static byte[] decodeBase64NoWrap(String value) {
        if (InstrumentAPI.support($surgeonFlag, "-553006757")) { // byte[] decodeBase64NoWrap(java.lang.String)
            return (byte[]) $surgeonFlag.surgeon$dispatch("-553006757", new Object[]{value});
        }
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // Android's decoder is tried first; an exception or empty result falls back to
            // java.util.Base64, whose basic decoder rejects characters outside the alphabet, such
            // as line breaks. Null means neither decoder accepted the string.
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            if (bytes != null && bytes.length > 0) {
                return bytes;
            }
        } catch (Throwable ignored) {
            // fallback next
        }
        try {
            return java.util.Base64.getDecoder().decode(value);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @SuppressLint("NewApi")
    private static String encodeBase64NoWrap(byte[] data) {
        if (InstrumentAPI.support($surgeonFlag, "286335465")) { // java.lang.String encodeBase64NoWrap(byte[])
            return (String) $surgeonFlag.surgeon$dispatch("286335465", new Object[]{data});
        }
        try {
            // NO_WRAP output has no line breaks, which matches the java.util.Base64 basic encoder
            // used as the fallback.
            String s = Base64.encodeToString(data, Base64.NO_WRAP);
            if (s != null) {
                return s;
            }
        } catch (Throwable ignored) {
            // fallback next
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    static byte[] wrapPlainAsFormBody(byte[] plain) {
        if (InstrumentAPI.support($surgeonFlag, "-1809626396")) { // byte[] wrapPlainAsFormBody(byte[])
            return (byte[]) $surgeonFlag.surgeon$dispatch("-1809626396", new Object[]{plain});
        }
        // Null stays null and an empty array is returned as is. A body that starts with "data="
        // after trimming and has a decodable data field is kept; anything else becomes a single
        // URL-encoded field, so "a=1" becomes "data=a%3D1".
        if (plain == null) {
            return null;
        }
        if (plain.length == 0) {
            return plain;
        }
        String existing = extractDataFieldFromFormBody(plain);
        String bodyText = new String(plain, StandardCharsets.UTF_8).trim();
        if (existing != null && bodyText.startsWith("data=")) {
            return plain;
        }
        try {
            String raw = new String(plain, StandardCharsets.UTF_8);
            return ("data=" + URLEncoder.encode(raw, "UTF-8")).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "wrapPlainAsFormBody failed", e);
            return plain;
        }
    }

    static byte[] wrapCipherAsFormBody(byte[] cipherBytes) {
        if (InstrumentAPI.support($surgeonFlag, "2140694467")) { // byte[] wrapCipherAsFormBody(byte[])
            return (byte[]) $surgeonFlag.surgeon$dispatch("2140694467", new Object[]{cipherBytes});
        }
        if (cipherBytes == null) {
            return null;
        }
        try {
            // The base64 characters '+', '/' and '=' are percent-encoded so a form decoder does
            // not read '+' as a space: "AB+/CD==" is sent as "data=AB%2B%2FCD%3D%3D".
            String b64 = encodeBase64NoWrap(cipherBytes);
            return ("data=" + URLEncoder.encode(b64, "UTF-8")).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "wrapCipherAsFormBody failed", e);
            // Null on failure lets encodeRequest report the error and throw.
            return null;
        }
    }

    static String ensureAbsoluteUrl(String url) {
        if (InstrumentAPI.support($surgeonFlag, "1993069062")) { // java.lang.String ensureAbsoluteUrl(java.lang.String)
            return (String) $surgeonFlag.surgeon$dispatch("1993069062", new Object[]{url});
        }
        return GatewayUrls.ensureAbsolute(url);
    }

    @Override
    public Map<String, String> buildCustomHeaders(String api, Map<String, String> headers, byte[] body) {
        if (InstrumentAPI.support($surgeonFlag, "2088358110")) { // java.util.Map buildCustomHeaders(java.lang.String,java.util.Map,byte[])
            return (Map) $surgeonFlag.surgeon$dispatch("2088358110", new Object[]{this, api, headers, body});
        }
        // The mode comes from the thread-local set by encodeRequest, or from the config default
        // when encodeRequest has not run on this thread.
        Map<String, String> customHeaders = new HashMap<>();
        EncryptMode mode = tlEncryptMode.get();
        if (mode == null) {
            mode = config.getDefaultEncryptMode();
        }
        // x-t uses SDKUtils.getCorrectionTime() and is signed; x-sign-t below is the raw device
        // clock and is not in extParams.
        String timestamp = String.valueOf(SDKUtils.getCorrectionTime());
        String appKey = config.getAppKey();
        String apiNameLower = api != null ? api.toLowerCase(Locale.US) : "";
        // Context values are read case-insensitively from the caller's headers and
        // percent-decoded; the device id and utdid fall back to the config when absent or empty.
        String versionForSign = normalizeApiVersion(getSignHeader(headers, HEADER_API_V, ""));
        String deviceId = getSignHeader(headers, "x-devid", "");
        if (deviceId.isEmpty() && config.getDeviceId() != null && !config.getDeviceId().isEmpty()) {
            deviceId = config.getDeviceId();
        }
        String utdid = getSignHeader(headers, "x-utdid", "");
        if (utdid.isEmpty() && config.getUtdid() != null && !config.getUtdid().isEmpty()) {
            utdid = config.getUtdid();
        }
        String sid = getSignHeader(headers, "x-sid", "");
        String uid = getSignHeader(headers, "x-uid", "");
        String reqbiz = getSignHeader(headers, "x-reqbiz-ext", "");
        String ttid = getSignHeader(headers, "x-ttid", "");
        // 从 headers 获取 location
        String location = getSignHeader(headers, "x-location", "");
        if (location != null && !location.isEmpty()) {
            String[] locationParts = location.split(",");
            if (locationParts.length == 2) {
                locationParts[0].trim();
                locationParts[1].trim();
            }
        }
        String extData = getSignHeader(headers, "x-extdata", "");
        String features = getSignHeader(headers, "x-features", "");
        String routerId = getSignHeader(headers, "x-router-id", "");
        String placeId = getSignHeader(headers, "x-place-id", "");
        String openBiz = getSignHeader(headers, "x-open-biz", "");
        String miniAppKey = getSignHeader(headers, "x-mini-appkey", "");
        String reqAppKey = getSignHeader(headers, "x-req-appkey", "");
        String act = getSignHeader(headers, "x-act", "");
        String openBizData = getSignHeader(headers, "x-open-biz-data", "");

        // The signed body input is the decoded data field when there is one, otherwise the full
        // body text, or "" for an empty body.
        String bodyInput = resolveBodyInputForOsmssSign(body);
        customHeaders.put(HEADER_CUSTOM_GATEWAY, GATEWAY_ID);
        customHeaders.put(HEADER_SIGN_T, timestamp);
        customHeaders.put("x-sign-t", String.valueOf(System.currentTimeMillis()));
        customHeaders.put(HEADER_API, apiNameLower);
        customHeaders.put(HEADER_API_V, versionForSign);
        customHeaders.put(HEADER_ENCRYPT_MODE, mode.getValue());
        customHeaders.put(HEADER_PV, PROTOCOL_VERSION);
        // Only the AES and WSG modes send the key id.
        if (mode == EncryptMode.AES || mode == EncryptMode.WSG) {
            customHeaders.put(HEADER_ENCRYPT_KEY_ID, config.getAesKeyId());
        }
        // 设置 Accept-Encoding 头
        if (config.isEnableGzip()) {
            // With gzip enabled, Accept-Encoding carries the configured algorithm's value;
            // otherwise "identity" asks for an uncompressed response.
            customHeaders.put("Accept-Encoding", config.getZipAlgorithm().getValue());
        } else {
            customHeaders.put("Accept-Encoding", "identity");
        }

        // x-appkey is added only when the caller sent none in any letter case, but a non-null
        // config appKey is always the value that gets signed.
        if (getHeader(headers, "x-appkey", null) == null && appKey != null) {
            customHeaders.put("x-appkey", appKey);
        }
        // Each context header is sent percent-encoded and is left out when empty.
        putEncodedSignHeader(customHeaders, "x-devid", deviceId);
        putEncodedSignHeader(customHeaders, "x-utdid", utdid);
        putEncodedSignHeader(customHeaders, "x-sid", sid);
        putEncodedSignHeader(customHeaders, "x-uid", uid);
        putEncodedSignHeader(customHeaders, "x-reqbiz-ext", reqbiz);
        putEncodedSignHeader(customHeaders, "x-ttid", ttid);
        putEncodedSignHeader(customHeaders, "x-location", location);
        putEncodedSignHeader(customHeaders, "x-extdata", extData);
        putEncodedSignHeader(customHeaders, "x-features", features);
        putEncodedSignHeader(customHeaders, "x-router-id", routerId);
        putEncodedSignHeader(customHeaders, "x-place-id", placeId);
        putEncodedSignHeader(customHeaders, "x-open-biz", openBiz);
        putEncodedSignHeader(customHeaders, "x-mini-appkey", miniAppKey);
        putEncodedSignHeader(customHeaders, "x-req-appkey", reqAppKey);
        putEncodedSignHeader(customHeaders, "x-act", act);
        putEncodedSignHeader(customHeaders, "x-open-biz-data", openBizData);

        // extParams holds the decoded values that signRequest covers; x-pv, x-sign-t and the key
        // id are sent but not signed.
        Map<String, String> extParams = new HashMap<>();
        extParams.put("x-t", timestamp);
        extParams.put("x-api", apiNameLower);
        extParams.put("x-api-v", versionForSign);
        extParams.put("x-encrypt-mode", mode.getValue());
        if (appKey != null) {
            extParams.put("x-appkey", appKey);
        }

        // 参与签名的头部（未百分号编码的原值）
        extParams.put("x-devid", deviceId);
        extParams.put("x-utdid", utdid);
        extParams.put("x-sid", sid);
        extParams.put("x-uid", uid);
        extParams.put("x-reqbiz-ext", reqbiz);
        extParams.put("x-ttid", ttid);
        extParams.put("x-location", location);
        extParams.put("x-extdata", extData);
        extParams.put("x-features", features);
        extParams.put("x-router-id", routerId);
        extParams.put("x-place-id", placeId);
        extParams.put("x-open-biz", openBiz);
        extParams.put("x-mini-appkey", miniAppKey);
        extParams.put("x-req-appkey", reqAppKey);
        extParams.put("x-act", act);
        extParams.put("x-open-biz-data", openBizData);

        String secretKey = config.getAuthCode();
        // A missing authCode throws before signing is attempted, so no request is returned without
        // x-sign.
        if (secretKey == null || secretKey.isEmpty()) {
            String msg = "LXG sign FAILED: authCode missing (encryptMode=" + mode.getValue()
                    + ") — refusing to send unsigned request; configure authCode in LxgGatewayConfig";
            Log.e(TAG, msg);
            rememberCryptoWarning(msg);
            throw new IllegalStateException(msg);
        }

        // signRequest receives appKey, authCode, the body input, the signed params and the
        // config's secretKey; a null or empty result counts as failure.
        String sign = LxgOsmss3rdFacade.signRequest(appKey, secretKey, bodyInput, extParams, config.getSecretKey());

        if (sign != null && !sign.isEmpty()) {
            customHeaders.put(HEADER_SIGN, sign);
        } else {
            // diagnose adds the security component's status to the message before it is logged,
            // recorded and thrown.
            LxgOsmss3rdFacade.StatusResult status = LxgOsmss3rdFacade.diagnose(secretKey);
            String msg = "LXG osmss3rd sign FAILED (encryptMode=" + mode.getValue() + "). "
                    + status.describe()
                    + " — place lx_1222_" + secretKey + ".jpg and ensure Application called SecurityGuardManager.getInstance";
            Log.e(TAG, msg);
            rememberCryptoWarning(msg);
            throw new IllegalStateException(msg);
        }

        // Only the new headers are returned; the caller's map is read but never modified.
        return customHeaders;
    }

    public LxgGatewayConfig getConfig() {
        if (InstrumentAPI.support($surgeonFlag, "107716742")) { // com.r2.diablo.arch.component.network.gateway.LxgGatewayConfig getConfig()
            return (LxgGatewayConfig) $surgeonFlag.surgeon$dispatch("107716742", new Object[]{this});
        }
        return config;
    }

    @Override
    public Map<String, Object> getNetworkConfig() {
        if (InstrumentAPI.support($surgeonFlag, "1437103803")) { // java.util.Map getNetworkConfig()
            return (Map) $surgeonFlag.surgeon$dispatch("1437103803", new Object[]{this});
        }
        // A new empty map on each call, so callers may change it freely; the same holds for
        // getSessionConfig.
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getSessionConfig() {
        if (InstrumentAPI.support($surgeonFlag, "-548513453")) { // java.util.Map getSessionConfig()
            return (Map) $surgeonFlag.surgeon$dispatch("-548513453", new Object[]{this});
        }
        return new HashMap<>();
    }

    /**
     * 解密结果：结果类型与对应数据。
     */
    public static final class DecryptOutcome {
        private static transient /* synthetic */ ISurgeon $surgeonFlag;
        /**
         * PLAINTEXT carries the body to pass on unchanged, which may be empty; DECRYPTED carries
         * the new plaintext; FAILED carries null.
         */
        enum Kind { PLAINTEXT, DECRYPTED, FAILED }
        final Kind kind;
        final byte[] data;

        private DecryptOutcome(Kind kind, byte[] data) {
            this.kind = kind;
            this.data = data;
        }

        static DecryptOutcome ofPlaintext(byte[] data) {
            if (InstrumentAPI.support($surgeonFlag, "1947446596")) { // com.r2.diablo.arch.component.network.gateway.LxgProtocol$DecryptOutcome ofPlaintext(byte[])
                return (DecryptOutcome) $surgeonFlag.surgeon$dispatch("1947446596", new Object[]{data});
            }
            return new DecryptOutcome(Kind.PLAINTEXT, data);
        }

        static DecryptOutcome ofDecrypted(byte[] data) {
            if (InstrumentAPI.support($surgeonFlag, "88489583")) { // com.r2.diablo.arch.component.network.gateway.LxgProtocol$DecryptOutcome ofDecrypted(byte[])
                return (DecryptOutcome) $surgeonFlag.surgeon$dispatch("88489583", new Object[]{data});
            }
            return new DecryptOutcome(Kind.DECRYPTED, data);
        }

        static DecryptOutcome ofFailed() {
            if (InstrumentAPI.support($surgeonFlag, "1337827275")) { // com.r2.diablo.arch.component.network.gateway.LxgProtocol$DecryptOutcome ofFailed()
                return (DecryptOutcome) $surgeonFlag.surgeon$dispatch("1337827275", new Object[]{});
            }
            // FAILED never carries bytes, so callers must check kind before they read data.
            return new DecryptOutcome(Kind.FAILED, null);
        }
    }
}
