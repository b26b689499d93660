package com.r2.diablo.arch.component.network.gateway.transport;

import android.util.Log;

import anet.channel.custom.ICustomProtocol;

import com.r2.diablo.arch.component.network.gateway.GatewayUrls;
import com.r2.diablo.arch.component.network.gateway.LxgProtocol;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * LXG 网关请求构建：URL、请求体编码、请求头规范化。
 */
public final class GatewayRequests {

    /**
     * 构建交给网关的请求：补齐 x-api / x-api-v、编码请求体、拼接 URL 并规范化请求头。
     *
     * <p>GET 且无 body 时，把 URL 中 data 参数的解码值作为 body 编码，编码结果再放回 URL query，
     * 此时返回的 body 为 null。
     */
    public static PreparedRequest buildRequest(ICustomProtocol protocol,
                                               String apiName,
                                               Map<String, String> headers,
                                               String url,
                                               String methodName,
                                               byte[] body,
                                               String customGateway) {
        if (protocol == null) {
            throw new IllegalArgumentException("protocol is required for LXG gateway");
        }
        if (apiName == null || apiName.trim().isEmpty()) {
            throw new IllegalArgumentException("apiName is required for LXG gateway (missing x-api / URL /gw/{api}/)");
        }
        // A non-null map belongs to the caller and is modified in place: fillApiHeaders adds x-api
        // and x-api-v to it.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // 编码 / 路由前统一补齐 x-api 与 x-api-v
        fillApiHeaders(headers, url);

        boolean bodyInQuery = false;
        // Example: a GET to "...?data=%7B%7D" with no body decodes to "{}" and re-encodes as the
        // body bytes "data=%7B%7D". A missing or empty data parameter leaves the body empty.
        if ("GET".equalsIgnoreCase(methodName) && isEmptyBody(body)) {
            String bodyFromUrl = decodeQueryParam(url, "data");
            if (bodyFromUrl != null) {
                byte[] formData = toFormData(bodyFromUrl);
                if (formData != null && formData.length > 0) {
                    body = formData;
                    bodyInQuery = true;
                }
            }
        }

        // Encoding runs after the x-api headers are filled, and before buildCustomHeaders, which
        // receives the encoded bytes rather than the raw body.
        byte[] requestBody = protocol.encodeRequest(body, headers);
        Map<String, String> customHeaders = protocol.buildCustomHeaders(apiName, headers, requestBody);
        String requestUrl = resolveUrl(protocol, apiName, headers, customGateway);
        // In query mode the encoded bytes are read as a query string, and only their non-empty
        // data= pair is kept, still URL-encoded. Without such a pair nothing is appended to the
        // URL.
        String formData = bodyInQuery ? encodeBodyToQuery(requestBody) : null;
        if (bodyInQuery) {
            requestBody = null;
        }
        requestUrl = appendQuery(requestUrl, formData);

        Map<String, String> requestHeaders = new HashMap<String, String>(headers);
        if (customHeaders != null) {
            requestHeaders.putAll(customHeaders);
        }
        // 移除内部标记头，不发往网关
        requestHeaders.remove("x-custom-gateway");
        // Every case variant is removed first, so exactly one Content-Length remains and it equals
        // the encoded length.
        if (requestBody != null && requestBody.length > 0) {
            removeHeaderIgnoreCase(requestHeaders, "Content-Length");
            requestHeaders.put("Content-Length", String.valueOf(requestBody.length));
        } else {
            removeHeaderIgnoreCase(requestHeaders, "Content-Length");
            // Once the body has moved into the URL there is no body left for Content-Type to
            // describe.
            if (bodyInQuery) {
                removeHeaderIgnoreCase(requestHeaders, "Content-Type");
            }
        }
        // The host is taken from the final URL. It is null when the URL has no scheme or does not
        // parse, and then no host header is written.
        String host = extractHost(requestUrl);

        Map<String, String> normalizedHeaders = normalizeHeaders(requestHeaders, host);
        // normalizeHeaders lower-cases every key, including Content-Length, and this step turns
        // only accept-encoding back into Accept-Encoding.
        normalizedHeaders = normalizeAcceptEncoding(normalizedHeaders);
        return new PreparedRequest(apiName, requestUrl, host, normalizedHeaders,
                requestBody, bodyInQuery);
    }

    /**
     * 拼接网关请求 URL：未给出 URL 时由 protocol 的 buildRequestUrl 生成；给出 URL 且协议为
     * {@link LxgProtocol} 时交给它转换，否则直接使用给出的 URL。结果再经 {@link #normalizeUrl} 处理。
     */
    private static String resolveUrl(ICustomProtocol protocol, String apiName,
                                     Map<String, String> headers, String url) {
        String requestUrl;
        // With no URL the protocol builds one. The customGateway argument is passed in as url.
        if (url == null || url.isEmpty()) {
            requestUrl = protocol.buildRequestUrl(apiName, headers);
        } else if (protocol instanceof LxgProtocol) {
            requestUrl = ((LxgProtocol) protocol).buildRequestUrl(apiName, headers, url);
        } else {
            requestUrl = url;
        }
        return normalizeUrl(requestUrl);
    }

    /**
     * 规范化网关 URL。
     *
     * <ul>
     *   <li>null / 空：原样返回</li>
     *   <li>不以 {@code http://} 或 {@code https://} 开头：打印一次 WARN</li>
     *   <li>非空 URL 均交给 {@link GatewayUrls#normalize} 处理</li>
     * </ul>
     */
    public static String normalizeUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String trimmed = url.trim();
        if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
            // Logging is guarded so that a failure inside it never stops the URL from being
            // normalized.
            try {
                Log.w("LxgRouting", "gateway URL missing scheme, defaulting to https://: " + trimmed);
            } catch (RuntimeException ignored) {
            }
        }
        return GatewayUrls.normalize(url);
    }

    /**
     * 从 URL 的 {@code /gw/{api}/{version}} 中为请求补齐 {@code x-api} 与 {@code x-api-v}。
     *
     * <p>已有非空 x-api 时不覆盖；x-api-v 为空 / 空白 / {@code *} 时取 URL 中的版本号，缺省 "1.0"。
     */
    public static void fillApiHeaders(Map<String, String> headers, String url) {
        if (headers == null) {
            return;
        }
        String existingApi = getHeaderIgnoreCase(headers, "x-api");
        if (existingApi == null || existingApi.isEmpty()) {
            String apiName = extractApiName(url);
            if (apiName != null) {
                headers.put("x-api", apiName);
            }
        }

        // x-api-v：业务未设置 / 为空 / 为 "*" 时，兜底到 URL 里的版本号或 "1.0"
        String existingVer = getHeaderIgnoreCase(headers, "x-api-v");
        // Only the lower-case "x-api-v" key is written. A blank variant such as "X-Api-V: *" stays
        // in the map, and normalizeHeaders later lets the exact lower-case key win.
        if (isBlankOrWildcard(existingVer)) {
            // URL 里 version 段为 * 或空时 resolveApiVersion 会降级"1.0"
            headers.put("x-api-v",
                    resolveApiVersion(extractApiVersion(url)));
        }
    }

    // ------------------------------------------------------------------
    // URL / 协议编码
    // ------------------------------------------------------------------

    /**
     * 把 query 追加到 baseUrl（保留 {@code #fragment}）；query 为空 / null 或 baseUrl 为 null 时原样返回 baseUrl。
     */
    public static String appendQuery(String baseUrl, String conn) {
        if (baseUrl == null || conn == null || conn.isEmpty()) {
            return baseUrl;
        }
        int hashIdx = baseUrl.indexOf('#');
        String url = hashIdx >= 0 ? baseUrl.substring(0, hashIdx) : baseUrl;
        String fragment = hashIdx >= 0 ? baseUrl.substring(hashIdx) : "";
        if (url.indexOf('?') >= 0) {
            if (url.endsWith("?") || url.endsWith("&")) {
                return url + conn + fragment;
            }
            return url + "&" + conn + fragment;
        }
        return url + "?" + conn + fragment;
    }

    /**
     * body 转换为 data 参数格式: {@code data={url-encoded}}。
     */
    public static byte[] toFormData(String body) {
        if (body == null) {
            return null;
        }
        try {
            // URLEncoder applies form encoding, so a space becomes "+". "{}" becomes
            // "data=%7B%7D".
            String form = "data=" + URLEncoder.encode(body, "UTF-8");
            return form.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从 URL 的 query 中取指定参数的值并 URL 解码；未找到或解码失败返回 null。
     */
    public static String decodeQueryParam(String url, String param) {
        String raw = findQueryParam(url, param);
        if (raw == null) {
            return null;
        }
        // This strips the "data=" prefix, so only the value is decoded.
        raw = raw.substring(param.length() + 1);
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把编码后的 body 当作 UTF-8 query 串，取出其中的 {@code data=...} 参数（不解码）。
     */
    public static String encodeBodyToQuery(byte[] body) {
        if (body == null || body.length == 0) {
            return null;
        }
        // The placeholder prefix gives findQueryParam the '?' it searches for. A body of
        // "data=abc&t=1" yields "data=abc".
        return findQueryParam("http://local/?" + new String(body, StandardCharsets.UTF_8), "data");
    }

    /**
     * 从 URL 的 query 部分取出指定参数的 {@code name=value} 片段（不做 URL 解码）。
     */
    public static String findQueryParam(String url, String param) {
        if (url == null || param == null || param.isEmpty()) {
            return null;
        }
        int qIdx = url.indexOf('?');
        // Returns null when there is no '?' or it is the last character.
        if (qIdx < 0 || qIdx >= url.length() - 1) {
            return null;
        }
        String query = url.substring(qIdx + 1);
        int hashIdx = query.indexOf('#');
        if (hashIdx >= 0) {
            query = query.substring(0, hashIdx);
        }
        String prefix = param + "=";
        for (String part : query.split("&")) {
            // The first pair with a non-empty value wins. A bare "data=" is skipped.
            if (part.startsWith(prefix) && part.length() > prefix.length()) {
                return part;
            }
        }
        return null;
    }

    /** 大小写不敏感读取：先精确匹配，再全量扫描。 */
    private static String getHeaderIgnoreCase(Map<String, String> headers, String key) {
        String exact = headers.get(key);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 判断一个字符串是否可视为"未设置"：null / 空串 / 全空白 / 通配符 {@code *}。
     */
    public static boolean isBlankOrWildcard(String value) {
        if (value == null) {
            return true;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() || "*".equals(trimmed);
    }

    /** 是否全为数字字符（空串返回 true）。 */
    private static boolean isAllDigits(String s) {
        // Character.isDigit also accepts non-ASCII Unicode digits.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------
    // Host / API 识别
    // ------------------------------------------------------------------

    /**
     * 给定任意 URL 或 path，抽取 {@code /gw/} 之后的 apiName 段，原样返回不做截断。
     *
     * @param url 可为完整 URL / 绝对 path / 相对 path
     * @return 解到非空 apiName 则返回；否则 null
     */
    public static String extractApiName(String url) {
        String[] parts = parseGatewayPath(url);
        return parts == null ? null : parts[0];
    }

    /**
     * 给定任意 URL 或 path，抽取 gateway path 里的 apiVersion。
     *
     * <p>URL 未携带版本或 path 非 gateway 规范时返回 null，供调用方降级到 {@code 1.0}。</p>
     */
    public static String extractApiVersion(String url) {
        String[] parts = parseGatewayPath(url);
        if (parts == null
                || parts.length < 2) {
            return null;
        }
        String version = parts[1];
        return version == null || version.isEmpty() ? null : version;
    }

    /**
     * 规范化版本号：null / 空 / {@code *} 降级到 "1.0"，否则去掉首尾空白返回。
     */
    public static String resolveApiVersion(String version) {
        return isBlankOrWildcard(version) ? "1.0" : version.trim();
    }

    /**
     * 从给定 URL 抽取 host（不含端口）；为空或解析失败返回 null。
     */
    public static String extractHost(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            return new URL(url).getHost();
        } catch (Exception ignored) {
            return null;
        }
    }

    // ------------------------------------------------------------------
    // URL path 解析
    // ------------------------------------------------------------------

    /**
     * 解析 {@code /gw/{api}/{version}} 形式的 URL / path，返回 {apiName, apiVersion}（apiVersion 可为 null）。
     *
     * <p>不含 {@code /gw/}、apiName 为空、null / 空串都返回 null。</p>
     */
    private static String[] parseGatewayPath(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // Only the first "/gw/" in the string is considered, whether it appears in the path or in
        // the query.
        int prefix = url.indexOf("/gw/");
        if (prefix < 0) {
            return null;
        }
        int apiStart = prefix + 4;
        int firstSlash = url.indexOf('/', apiStart);
        int queryIdx = url.indexOf('?', apiStart);
        if (queryIdx >= 0 && firstSlash > queryIdx) {
            firstSlash = -1;
        }
        // There is no slash after the api name, so the name runs to '?' or the end.
        // "/gw/mtop.a?x=1" gives {"mtop.a", null}.
        if (firstSlash <= apiStart) {
            int qIdx = url.indexOf('?', apiStart);
            int end = qIdx > apiStart ? qIdx : url.length();
            if (end <= apiStart) {
                return null;
            }
            String apiName = url.substring(apiStart, end);
            return apiName.isEmpty() ? null : new String[]{apiName, null};
        }
        String apiName = url.substring(apiStart, firstSlash);
        if (apiName.isEmpty()) {
            return null;
        }
        int verStart = firstSlash + 1;
        int secondSlash = url.indexOf('/', verStart);
        int qIdx = url.indexOf('?', verStart);
        int verEnd;
        // The version ends at whichever of '/' or '?' comes first. "/gw/mtop.a/2.0?x=/y" and
        // "/gw/mtop.a/2.0/" both give "2.0".
        if (secondSlash >= 0 && (qIdx <= verStart || qIdx >= secondSlash)) {
            verEnd = secondSlash;
        } else if (qIdx > verStart) {
            verEnd = qIdx;
        } else {
            verEnd = url.length();
        }
        String apiVersion = verStart < verEnd ? url.substring(verStart, verEnd) : null;
        if (apiVersion != null && apiVersion.isEmpty()) {
            apiVersion = null;
        }
        return new String[]{apiName, apiVersion};
    }

    public static boolean isEmptyBody(byte[] body) {
        return body == null || body.length == 0;
    }

    private static void removeHeaderIgnoreCase(Map<String, String> headers, String key) {
        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().equalsIgnoreCase(key)) {
                it.remove();
            }
        }
    }

    /**
     * 归一请求头：防止大小写差异导致后端收到两份头。
     *
     * <ul>
     *   <li>所有 key 转为小写；精确小写 key 的值优先，其余大小写变体只保留第一个</li>
     *   <li>{@code host} / {@code :host} / {@code x-custom-gateway} 一律丢弃</li>
     *   <li>host 非空时写入一个小写 {@code host}</li>
     * </ul>
     * @param headers 待归一的请求头（可为 null）
     * @param host    从 url 提取出的 host（可为 null，此时不写入 host）
     * @return 归一后的新 map，不修改入参
     */
    public static Map<String, String> normalizeHeaders(Map<String, String> headers, String host) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (headers != null) {
            // 精确小写 key 优先于其他大小写变体
            Map<String, String> lowercaseKeys = new LinkedHashMap<String, String>();
            Map<String, String> preservedKeys = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String name = entry.getKey();
                if (name == null || name.isEmpty()) {
                    continue;
                }
                String lower = name.toLowerCase(Locale.US);
                // 丢弃业务侧 host 类头与内部标记头，host 以 URL 解析结果为准
                if ("host".equals(lower) || ":host".equals(lower)
                        || "x-custom-gateway".equals(lower)) {
                    continue;
                }
                // The exact lower-case key beats any variant, and among variants the first one
                // iterated wins. {"X-Foo":"a","x-foo":"b"} becomes {"x-foo":"b"}.
                if (name.equals(lower)) {
                    preservedKeys.put(lower, entry.getValue());
                } else if (!lowercaseKeys.containsKey(lower)) {
                    lowercaseKeys.put(lower, entry.getValue());
                }
            }
            // Variants are inserted first and exact keys second, so an exact key overwrites the
            // value but keeps the variant's position.
            result.putAll(lowercaseKeys);
            result.putAll(preservedKeys);
        }
        if (host != null && !host.isEmpty()) {
            // host is always added after every other header.
            result.put("host", host);
        }
        return result;
    }

    /**
     * 决断网关请求的 x-api：x-api header（大小写不敏感）→ URL 中的 apiName → 非全数字的 apiPath。
     *
     * @param headers   请求头（可为 null）
     * @param apiPath   候选 apiName，全数字时不采用
     * @param url       原始 URL
     */
    public static String resolveApiName(Map<String, String> headers, String apiPath, String url) {
        if (headers != null) {
            // The exact key is checked before any case variant. Empty values are skipped, not
            // returned.
            String val = headers.get("x-api");
            if (val != null && !val.isEmpty()) {
                return val;
            }
            // 兼容业务侧大小写变体
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if ("x-api".equalsIgnoreCase(entry.getKey())) {
                    String v = entry.getValue();
                    if (v != null && !v.isEmpty()) {
                        return v;
                    }
                }
            }
        }
        String fromUrl = extractApiName(url);
        if (fromUrl != null) {
            return fromUrl;
        }
        // A purely numeric apiPath such as "123" is never used as the api name.
        if (apiPath != null && !apiPath.isEmpty() && !isAllDigits(apiPath)) {
            return apiPath;
        }
        return null;
    }

    /**
     * 把小写 key {@code accept-encoding} 改写为 {@code Accept-Encoding}，值不变。
     *
     * @param headers 已按 {@link #normalizeHeaders} 归一的 header map（可为 null）
     * @return 处理后的 map（原地修改并返回，null 原样返回）
     */
    public static Map<String, String> normalizeAcceptEncoding(Map<String, String> headers) {
        if (headers == null) {
            return headers;
        }
        // Only the exact lower-case key is matched. This covers any variant after
        // normalizeHeaders. Re-inserting it moves the header to the end of a LinkedHashMap.
        String val = headers.remove("accept-encoding");
        if (val != null) {
            headers.put("Accept-Encoding", val);
        }
        return headers;
    }

    /**
     * The result of buildRequest. When bodyInQuery is true, body is null and the data pair is
     * already in url.
     */
    public static final class PreparedRequest {
        /** 调用方传入的 apiName。 */
        public final String apiName;

        /** 目标 URL。 */
        public final String url;

        /** 从 URL 抽取的 host。 */
        public final String host;

        /** 已合并业务侧 + 协议产出 + Content-Length + host 的最终头。 */
        public final Map<String, String> headers;

        /** 请求体：bodyInQuery 时为 null（已进入 url query）。 */
        public final byte[] body;

        /** 请求体已转入 URL query。 */
        public final boolean bodyInQuery;

        PreparedRequest(String apiName, String url, String host, Map<String, String> headers,
                        byte[] body, boolean bodyInQuery) {
            this.apiName = apiName;
            this.url = url;
            this.host = host;
            this.headers = headers;
            this.body = body;
            this.bodyInQuery = bodyInQuery;
        }
    }
}
