/*
 * Holds one immutable gateway client configuration: gateway domains, app credentials, encryption
 * defaults, transport options and API allow/deny lists. It is created either through Builder or
 * through fromJson, which maps JSON keys onto Builder setters. Builder.build checks appKey and
 * authCode, fills in default domains from LxgDomainConfig when none were given, and picks the
 * primary gateway URL for the env. It also derives the two CDN config URLs, logs a summary and
 * passes itself to the private constructor, which copies arrays and normalizes domains, lists and
 * the regex. toJson writes the fields back under the keys fromJson reads.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.util.Log;

import com.r2.diablo.arch.component.network.gateway.transport.LxgTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局配置：网关地址、AppKey、默认加密模式。
 * 可通过 {@link #fromJson(String)} 解析 JSON，或 {@link Builder} 构建。
 */
public class LxgGatewayConfig {

    /** API 黑名单配置的 CDN 基础路径。 */
    public static final String API_BLACKLIST_CDN_BASE = "https://cdn.example/lxg-gateway-config/";

    /**
     * The single primary gateway, chosen from gatewayDomains by env in Builder.build and passed
     * through GatewayUrls.normalize; the Builder has no setter for it.
     */
    private final String gatewayUrl;
    /**
     * Raw domain list as given, copied but not normalized; entries are indexed by env in
     * Builder.pickGatewayDomain. Never null, possibly empty.
     */
    private final String[] gatewayDomains;
    /**
     * Trimmed, normalized fallbacks with null and blank entries dropped; never null, so
     * getGatewayHosts can size its array from it directly.
     */
    private final String[] gatewayBackupDomains;
    private final String appKey;
    private final String appSecret;
    private final EncryptMode defaultEncryptMode;
    private final String aesKeyId;
    private final String aesSharedSecret;
    private final LxgAesKeyProvider aesKeyProvider;
    private final String wsgKey;
    private final String secretKey;
    private final String authCode;
    /**
     * Never null or empty: the constructor turns a missing or empty list into {"https"}.
     */
    private final String[] supportedProtocols;
    private final String deviceId;
    private final String utdid;
    private final boolean enableSpdy;
    private final String spdyHost;
    private final String spdyIp;
    private final int spdyPort;
    private final String spdyProtocol;
    private final String spdyRtt;
    private final String spdyPublicKey;
    private final boolean enableHttp2;
    private final String http2Host;
    private final int http2Port;
    private final boolean useOkHttp;
    private final boolean enableGzip;
    private final ZipAlgorithm zipAlgorithm;
    /**
     * Never null; a null from the Builder becomes LxgTransport.SDK.
     */
    private final LxgTransport transport;
    private final String mtopInstanceId;
    private final String accountId;

    private final String httpDnsSecretKey;
    /**
     * Null means no whitelist was configured, which is distinct from an empty set; a non-null
     * value is normalized and unmodifiable.
     */
    private final Set<String> apiWhitelist;
    private final Set<String> apiBlacklist;
    /**
     * Null when unset or blank; otherwise trimmed.
     */
    private final String apiBlacklistRegex;
    /**
     * Never null; defaults to LxgEnv.DAILY.
     */
    private final LxgEnv env;
    private final String whitelistCdnBase;
    /**
     * Derived in build from whitelistCdnBase, env and appKey; null when the base or appKey is
     * missing.
     */
    private final String whitelistCdnUrl;
    private final boolean requireWhitelistIntegrity;
    private final String apiBlacklistCdnBase;
    /**
     * Derived in build the same way as whitelistCdnUrl, but from apiBlacklistCdnBase and with an
     * app-forbid- file name.
     */
    private final String apiBlacklistCdnUrl;

    /** 从 JSON 解析。除 appKey 等必填项外，缺失字段使用默认值。 */
    public static LxgGatewayConfig fromJson(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        // An absent array leaves protocols null, and an empty one is skipped below, so both cases
        // keep the Builder default {"https"}.
        JSONArray protocolsArray = o.optJSONArray("supportedProtocols");
        String[] protocols = null;
        if (protocolsArray != null) {
            protocols = new String[protocolsArray.length()];
            for (int i = 0; i < protocolsArray.length(); i++) {
                protocols[i] = protocolsArray.getString(i);
            }
        }
        // getString makes appKey mandatory and throws JSONException when it is absent. The optXxx
        // fallbacks repeat the Builder field defaults, so a missing key yields the same value as
        // never calling the setter. isNull is true for both an absent key and a JSON null, so
        // either leaves appSecret null.
        Builder b = new Builder()
                .setAppKey(o.getString("appKey"))
                .setAppSecret(o.isNull("appSecret") ? null : o.optString("appSecret", null))
                .setDefaultEncryptMode(EncryptMode.fromValue(o.optString("defaultEncryptMode", "n")))
                .setAesKeyId(o.optString("aesKeyId", "default"))
                .setWsgKey(o.optString("wsgKey", null))
                .setSecretKey(o.optString("secretKey", null))
                .setAuthCode(o.optString("authCode", null))
                .setDeviceId(o.optString("deviceId", null))
                .setUtdid(o.optString("utdid", null))
                .setEnableSpdy(o.optBoolean("enableSpdy", false))
                .setSpdyHost(o.optString("spdyHost", null))
                .setSpdyIp(o.optString("spdyIp", null))
                .setSpdyPort(o.optInt("spdyPort", 443))
                .setSpdyProtocol(o.optString("spdyProtocol", "spdy"))
                .setSpdyRtt(o.optString("spdyRtt", "0rtt"))
                .setSpdyPublicKey(o.optString("spdyPublicKey", "acs"))
                .setEnableHttp2(o.optBoolean("enableHttp2", false))
                .setHttp2Host(o.optString("http2Host", null))
                .setHttp2Port(o.optInt("http2Port", 443))
                .setUseOkHttp(o.optBoolean("useOkHttp", false))
                .setEnableGzip(o.optBoolean("enableGzip", true))
                .setTransport(LxgTransport.fromName(o.optString("transport", null)))
                .setMtopInstanceId(o.optString("mtopInstanceId", null))
                .setAccountId(o.optString("accountId", null))
                .setEnv(LxgEnv.fromValue(o.optString("env", "daily")))
                .setRequireWhitelistIntegrity(o.optBoolean("requireWhitelistIntegrity", false));
        // The setter is called only when the key exists, so a missing zipAlgorithm keeps the
        // Builder default ZipAlgorithm.GZIP.
        String zip = o.optString("zipAlgorithm", null);
        if (zip != null) b.setZipAlgorithm(ZipAlgorithm.fromValue(zip));
        // The newer whitelistCdnBase wins. The legacy key is read only when the newer one is
        // absent or empty.
        String whitelistBase = o.optString("whitelistCdnBase", "");
        if (whitelistBase.isEmpty()) {
            // 兼容旧字段 whitelistCdnUrl：仅当它像 base 时才使用（含 /app- 或 /whitelist-api.json 的视为遗留完整地址）
            String legacy = o.optString("whitelistCdnUrl", "");
            if (!legacy.isEmpty() && !legacy.contains("/app-") && !legacy.contains("/whitelist-api.json")) {
                whitelistBase = legacy;
            }
        }
        if (!whitelistBase.isEmpty()) b.setWhitelistCdnBase(whitelistBase);

        // gatewayUrls is accepted as an alternate key, but only when gatewayDomains is absent or
        // not an array.
        JSONArray domainsArray = o.optJSONArray("gatewayDomains");
        if (domainsArray == null) {
            domainsArray = o.optJSONArray("gatewayUrls");
        }
        // Missing entries become empty strings, which pickGatewayDomain skips. With no non-empty
        // array, gatewayUrl is mandatory and getString throws when it is absent. Either way
        // gatewayDomains ends up non-null, so build never substitutes LxgDomainConfig defaults for
        // JSON input.
        if (domainsArray != null && domainsArray.length() > 0) {
            String[] domains = new String[domainsArray.length()];
            for (int i = 0; i < domainsArray.length(); i++) {
                domains[i] = domainsArray.optString(i, "");
            }
            b.setGatewayDomains(domains);
        } else {
            b.setGatewayDomains(o.getString("gatewayUrl"));
        }

        // An absent or empty array leaves the Builder field null; the constructor then turns it
        // into an empty array.
        JSONArray backupDomainsArray = o.optJSONArray("gatewayBackupDomains");
        if (backupDomainsArray != null && backupDomainsArray.length() > 0) {
            String[] backups = new String[backupDomainsArray.length()];
            for (int i = 0; i < backupDomainsArray.length(); i++) {
                backups[i] = backupDomainsArray.optString(i, "");
            }
            b.setGatewayBackupDomains(backups);
        }
        // Checked with has and isNull so that a JSON null is not stored as a string.
        if (o.has("aesSharedSecret") && !o.isNull("aesSharedSecret")) {
            b.setAesSharedSecret(o.getString("aesSharedSecret"));
        }
        if (protocols != null && protocols.length > 0) {
            b.setSupportedProtocols(protocols);
        }

        // A present but empty array produces an empty set, not null, which is distinct from
        // leaving the key out.
        JSONArray whitelistArray = o.optJSONArray("apiWhitelist");
        if (whitelistArray != null) {
            Set<String> set = new HashSet<>();
            for (int i = 0; i < whitelistArray.length(); i++) {
                set.add(whitelistArray.getString(i));
            }
            b.setApiWhitelist(set);
        }
        JSONArray blacklistArray = o.optJSONArray("apiBlacklist");
        if (blacklistArray != null) {
            Set<String> set = new HashSet<>();
            for (int i = 0; i < blacklistArray.length(); i++) {
                set.add(blacklistArray.getString(i));
            }
            b.setApiBlacklist(set);
        }
        if (o.has("apiBlacklistRegex") && !o.isNull("apiBlacklistRegex")) {
            b.setApiBlacklistRegex(o.getString("apiBlacklistRegex"));
        }
        // Applied only when the key exists; the setter trims the value and turns blank into null.
        if (o.has("apiBlacklistCdnBase")) b.setApiBlacklistCdnBase(o.optString("apiBlacklistCdnBase", ""));
        // build can still throw IllegalArgumentException, for example when authCode is missing or
        // no usable gateway domain is found.
        return b.build();
    }

    /**
     * Drops null and whitespace-only entries, trims the rest, and normalizes each one. For
     * example, [" b.com ", null, ""] becomes a one-element array holding normalize("b.com").
     * Always returns a non-null array.
     */
    private static String[] normalizeBackupDomains(String[] domains) {
        if (domains == null || domains.length == 0) return new String[0];
        List<String> list = new ArrayList<>(domains.length);
        for (String d : domains) {
            if (d == null) continue;
            String trimmed = d.trim();
            if (trimmed.isEmpty()) continue;
            list.add(GatewayUrls.normalize(trimmed));
        }
        return list.toArray(new String[0]);
    }

    /**
     * "  ^a.*$ " becomes "^a.*$", and "   " becomes null, so callers only need a null check.
     */
    private static String normalizeBlacklistRegex(String regex) {
        if (regex == null) return null;
        String t = regex.trim();
        return t.isEmpty() ? null : t;
    }

    /**
     * Copies the array so later changes to the caller's array do not reach the config; null or
     * empty falls back to {"https"}.
     */
    private static String[] safeCopySupportedProtocols(String[] protocols) {
        if (protocols == null || protocols.length == 0) return new String[]{"https"};
        return Arrays.copyOf(protocols, protocols.length);
    }

    /** 网关主域在前，其后依次为备份域名。 */
    public String[] getGatewayHosts() {
        // The primary URL comes first, then the backups in their order. For example, with
        // gatewayUrl A and backups [B, C], the result is [A, B, C]. A fresh array is returned on
        // each call.
        String[] hosts = new String[gatewayBackupDomains.length + 1];
        hosts[0] = gatewayUrl;
        System.arraycopy(gatewayBackupDomains, 0, hosts, 1, gatewayBackupDomains.length);
        return hosts;
    }

    /** 序列化为 JSON 字符串。 */
    public String toJson() {
        // Any exception while building the object makes the method return null instead of a
        // partial string. aesKeyProvider, httpDnsSecretKey and apiBlacklistCdnUrl are not written.
        try {
            JSONObject o = new JSONObject();
            o.put("gatewayUrl", gatewayUrl);
            o.put("gatewayDomains", new JSONArray(Arrays.asList(gatewayDomains)));
            o.put("gatewayBackupDomains", new JSONArray(Arrays.asList(gatewayBackupDomains)));
            o.put("appKey", appKey);
            o.put("appSecret", appSecret);
            o.put("defaultEncryptMode", defaultEncryptMode.getValue());
            o.put("aesKeyId", aesKeyId);
            o.put("aesSharedSecret", aesSharedSecret);
            o.put("wsgKey", wsgKey);

            // These four keys are omitted when null, while the earlier keys are written even when
            // their value is null.
            if (secretKey != null) o.put("secretKey", secretKey);
            if (authCode != null) o.put("authCode", authCode);
            if (deviceId != null) o.put("deviceId", deviceId);
            if (utdid != null) o.put("utdid", utdid);
            o.put("supportedProtocols", new JSONArray(Arrays.asList(supportedProtocols)));
            o.put("enableSpdy", enableSpdy);
            o.put("spdyHost", spdyHost);
            o.put("spdyIp", spdyIp);
            o.put("spdyPort", spdyPort);
            o.put("spdyProtocol", spdyProtocol);
            o.put("spdyRtt", spdyRtt);
            o.put("spdyPublicKey", spdyPublicKey);

            o.put("enableHttp2", enableHttp2);
            o.put("http2Host", http2Host);
            o.put("http2Port", http2Port);
            o.put("useOkHttp", useOkHttp);
            o.put("enableGzip", enableGzip);
            o.put("zipAlgorithm", zipAlgorithm.getValue());
            o.put("transport", transport.name());
            if (mtopInstanceId != null) o.put("mtopInstanceId", mtopInstanceId);

            o.put("accountId", accountId);

            // env is written as its path segment, the same form used in the CDN URLs.
            o.put("env", env.getPathSegment());
            if (whitelistCdnBase != null) o.put("whitelistCdnBase", whitelistCdnBase);
            if (whitelistCdnUrl != null) o.put("whitelistCdnUrl", whitelistCdnUrl);
            o.put("requireWhitelistIntegrity", requireWhitelistIntegrity);
            // A null list is omitted entirely, while an empty set is written as [], which keeps
            // the two cases apart after fromJson.
            if (apiWhitelist != null) {
                JSONArray arr = new JSONArray();
                for (String s : apiWhitelist) arr.put(s);
                o.put("apiWhitelist", arr);
            }
            if (apiBlacklist != null) {
                JSONArray arr = new JSONArray();
                for (String s : apiBlacklist) arr.put(s);
                o.put("apiBlacklist", arr);
            }
            if (apiBlacklistRegex != null) o.put("apiBlacklistRegex", apiBlacklistRegex);
            if (apiBlacklistCdnBase != null) o.put("apiBlacklistCdnBase", apiBlacklistCdnBase);
            return o.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only reached from Builder.build, after appKey, authCode and gatewayUrl have been checked.
     * Arrays are copied and sets wrapped so that later changes to the Builder do not leak into
     * this instance.
     */
    private LxgGatewayConfig(Builder b) {
        this.gatewayUrl = b.gatewayUrl;
        this.gatewayDomains = b.gatewayDomains != null
                ? Arrays.copyOf(b.gatewayDomains, b.gatewayDomains.length)
                : new String[0];
        // A Builder value of null, which happens when no backup setter ran after explicit
        // primaries, becomes an empty array here.
        this.gatewayBackupDomains = normalizeBackupDomains(b.gatewayBackupDomains);
        this.appKey = b.appKey;
        this.appSecret = b.appSecret;
        this.defaultEncryptMode = b.defaultEncryptMode;
        this.aesKeyId = b.aesKeyId;
        this.aesSharedSecret = b.aesSharedSecret;
        this.aesKeyProvider = b.aesKeyProvider;
        this.wsgKey = b.wsgKey;
        this.secretKey = b.secretKey;
        this.authCode = b.authCode;
        this.supportedProtocols = safeCopySupportedProtocols(b.supportedProtocols);
        this.deviceId = b.deviceId;
        this.utdid = b.utdid;
        this.enableSpdy = b.enableSpdy;
        this.spdyHost = b.spdyHost;
        this.spdyIp = b.spdyIp;
        this.spdyPort = b.spdyPort;
        this.spdyProtocol = b.spdyProtocol;
        this.spdyRtt = b.spdyRtt;
        this.spdyPublicKey = b.spdyPublicKey;
        this.enableHttp2 = b.enableHttp2;
        this.http2Host = b.http2Host;
        this.http2Port = b.http2Port;
        this.useOkHttp = b.useOkHttp;
        this.enableGzip = b.enableGzip;
        this.zipAlgorithm = b.zipAlgorithm;
        // build has already mapped null transport to SDK via setTransport; this repeats the rule
        // at construction time.
        this.transport = b.transport != null ? b.transport : LxgTransport.SDK;
        this.mtopInstanceId = b.mtopInstanceId;
        this.accountId = b.accountId;
        this.httpDnsSecretKey = b.httpDnsSecretKey;
        // Normalization is delegated to LxgRouter.normalizeWhitelist and ApiBlacklist.normalize;
        // null stays null so the "not configured" case survives.
        this.apiWhitelist = b.apiWhitelist != null ? Collections.unmodifiableSet(LxgRouter.normalizeWhitelist(b.apiWhitelist)) : null;
        this.apiBlacklist = b.apiBlacklist != null ? Collections.unmodifiableSet(ApiBlacklist.normalize(b.apiBlacklist)) : null;
        this.apiBlacklistRegex = normalizeBlacklistRegex(b.apiBlacklistRegex);
        this.env = b.env != null ? b.env : LxgEnv.DAILY;
        this.whitelistCdnBase = b.whitelistCdnBase;
        this.whitelistCdnUrl = b.whitelistCdnUrl;
        this.requireWhitelistIntegrity = b.requireWhitelistIntegrity;
        this.apiBlacklistCdnBase = b.apiBlacklistCdnBase;
        this.apiBlacklistCdnUrl = b.apiBlacklistCdnUrl;
    }

    public String getGatewayUrl() { return gatewayUrl; }
    /**
     * Array getters return copies, so callers cannot change the stored domains or protocols.
     */
    public String[] getGatewayDomains() { return Arrays.copyOf(gatewayDomains, gatewayDomains.length); }
    public String[] getGatewayBackupDomains() { return Arrays.copyOf(gatewayBackupDomains, gatewayBackupDomains.length); }
    public String getAppKey() { return appKey; }
    public String getAppSecret() { return appSecret; }
    public EncryptMode getDefaultEncryptMode() { return defaultEncryptMode; }
    public String getAesKeyId() { return aesKeyId; }
    public LxgAesKeyProvider getAesKeyProvider() { return aesKeyProvider; }
    public String getAesSharedSecret() { return aesSharedSecret; }
    public String getWsgKey() { return wsgKey; }
    public String getSecretKey() { return secretKey; }
    public String getAuthCode() { return authCode; }
    public String[] getSupportedProtocols() { return Arrays.copyOf(supportedProtocols, supportedProtocols.length); }
    public String getDeviceId() { return deviceId; }
    public String getUtdid() { return utdid; }
    public boolean isEnableSpdy() { return enableSpdy; }
    public String getSpdyHost() { return spdyHost; }
    public String getSpdyIp() { return spdyIp; }
    public int getSpdyPort() { return spdyPort; }
    public String getSpdyProtocol() { return spdyProtocol; }
    public String getSpdyRtt() { return spdyRtt; }
    public String getSpdyPublicKey() { return spdyPublicKey; }
    public boolean isHttp2Enabled() { return enableHttp2; }
    public String getHttp2Host() { return http2Host; }
    public int getHttp2Port() { return http2Port; }
    public boolean isUseOkHttp() { return useOkHttp; }
    public boolean isEnableGzip() { return enableGzip; }
    public ZipAlgorithm getZipAlgorithm() { return zipAlgorithm; }
    public LxgTransport getTransport() { return transport; }
    public String getMtopInstanceId() { return mtopInstanceId; }
    public String getAccountId() { return accountId; }

    public String getHttpDnsSecretKey() { return httpDnsSecretKey; }
    /**
     * The set is either null or an unmodifiable view, so writes through it throw
     * UnsupportedOperationException.
     */
    public Set<String> getApiWhitelist() { return apiWhitelist; }
    public Set<String> getApiBlacklist() { return apiBlacklist; }
    public String getApiBlacklistRegex() { return apiBlacklistRegex; }
    public LxgEnv getEnv() { return env; }
    public String getWhitelistCdnBase() { return whitelistCdnBase; }
    public String getWhitelistCdnUrl() { return whitelistCdnUrl; }
    public boolean isRequireWhitelistIntegrity() { return requireWhitelistIntegrity; }
    public String getApiBlacklistCdnBase() { return apiBlacklistCdnBase; }
    public String getApiBlacklistCdnUrl() { return apiBlacklistCdnUrl; }

    /**
     * Mutable collector for LxgGatewayConfig. build also writes the derived fields gatewayUrl,
     * whitelistCdnUrl and apiBlacklistCdnUrl, and may fill in default domains, so those values
     * persist if the same Builder is built again.
     */
    public static class Builder {
        private String gatewayUrl;
        private String[] gatewayDomains;
        private String[] gatewayBackupDomains;
        /**
         * Used only in build, to choose the LxgDomainConfig defaults when no domains were set;
         * null means LxgDomainConfig.defaultMode.
         */
        private LxgDomainConfig.DomainMode domainMode;
        private String appKey;
        private String appSecret;
        private EncryptMode defaultEncryptMode = EncryptMode.NONE;
        private String aesKeyId = "default";
        private String aesSharedSecret;
        private LxgAesKeyProvider aesKeyProvider;
        private String wsgKey;
        private String secretKey;
        private String authCode;
        private String[] supportedProtocols = {"https"};
        private String deviceId;
        private String utdid;
        private boolean enableSpdy = false;
        private String spdyHost;
        private String spdyIp;
        private int spdyPort = 443;
        private String spdyProtocol = "spdy";
        private String spdyRtt = "0rtt";
        private String spdyPublicKey = "acs";
        private boolean enableHttp2 = false;
        private String http2Host;
        private int http2Port = 443;
        private boolean useOkHttp = false;
        private boolean enableGzip = true;
        private ZipAlgorithm zipAlgorithm = ZipAlgorithm.GZIP;
        private LxgTransport transport = LxgTransport.SDK;
        private String mtopInstanceId;
        private String accountId;

        private String httpDnsSecretKey;
        private Set<String> apiWhitelist;
        private Set<String> apiBlacklist;
        private String apiBlacklistRegex;
        private LxgEnv env = LxgEnv.DAILY;
        private String whitelistCdnBase;
        private String whitelistCdnUrl;
        private boolean requireWhitelistIntegrity = false;
        private String apiBlacklistCdnBase;
        private String apiBlacklistCdnUrl;

        static String buildAppConfigUrl(String whitelistCdnBase, LxgEnv env, String appKey) {
            if (whitelistCdnBase == null || whitelistCdnBase.trim().isEmpty()) return null;
            if (appKey == null || appKey.isEmpty()) return null;
            LxgEnv e = env != null ? env : LxgEnv.DAILY;
            String base = whitelistCdnBase.trim();
            if (!base.endsWith("/")) base = base + "/";
            return base + e.getPathSegment() + "/app-" + appKey + ".json";
        }

        static String buildForbidConfigUrl(String apiBlacklistCdnBase, LxgEnv env, String appKey) {
            if (apiBlacklistCdnBase == null || apiBlacklistCdnBase.trim().isEmpty()) return null;
            if (appKey == null || appKey.isEmpty()) return null;
            LxgEnv e = env != null ? env : LxgEnv.DAILY;
            String base = apiBlacklistCdnBase.trim();
            if (!base.endsWith("/")) base = base + "/";
            return base + e.getPathSegment() + "/app-forbid-" + appKey + ".json";
        }

        /**
         * Stores the trimmed value, or null for null or blank, so buildForbidConfigUrl receives
         * either null or a usable base.
         */
        public Builder setApiBlacklistCdnBase(String apiBlacklistCdnBase) {
            this.apiBlacklistCdnBase = apiBlacklistCdnBase != null && !apiBlacklistCdnBase.trim().isEmpty()
                    ? apiBlacklistCdnBase.trim() : null;
            return this;
        }

        /**
         * Null or empty stores null, which build reads as "not set" when deciding whether to apply
         * default domains.
         */
        public Builder setGatewayDomains(String... v) {
            this.gatewayDomains = (v == null || v.length == 0) ? null : Arrays.copyOf(v, v.length);
            return this;
        }
        /**
         * Unlike setGatewayDomains, an empty or null argument stores an empty array, not null.
         * Calling this alone therefore counts as explicitly setting domains and stops build from
         * applying defaults.
         */
        public Builder setGatewayBackupDomains(String... v) {
            this.gatewayBackupDomains = (v == null || v.length == 0) ? new String[0] : Arrays.copyOf(v, v.length);
            return this;
        }
        public Builder setDomainMode(LxgDomainConfig.DomainMode v) { this.domainMode = v; return this; }
        public Builder setAppKey(String v) { this.appKey = v; return this; }
        public Builder setAppSecret(String v) { this.appSecret = v; return this; }
        public Builder setDefaultEncryptMode(EncryptMode v) { this.defaultEncryptMode = v; return this; }
        public Builder setAesKeyId(String v) { this.aesKeyId = v; return this; }
        public Builder setAesSharedSecret(String v) { this.aesSharedSecret = v; return this; }
        public Builder setWsgKey(String v) { this.wsgKey = v; return this; }
        public Builder setSecretKey(String v) { this.secretKey = v; return this; }
        public Builder setAuthCode(String v) { this.authCode = v; return this; }
        /**
         * The array is stored as given; the constructor makes the copy.
         */
        public Builder setSupportedProtocols(String... v) { this.supportedProtocols = v; return this; }
        /**
         * Replaces supportedProtocols entirely, so the last call to this or to
         * setSupportedProtocols wins.
         */
        public Builder setAllowHttp(boolean v) {
            this.supportedProtocols = v ? new String[]{"https", "http"} : new String[]{"https"};
            return this;
        }
        public Builder setDeviceId(String v) { this.deviceId = v; return this; }
        public Builder setUtdid(String v) { this.utdid = v; return this; }
        public Builder setEnableSpdy(boolean v) { this.enableSpdy = v; return this; }
        public Builder setSpdyHost(String v) { this.spdyHost = v; return this; }
        public Builder setSpdyIp(String v) { this.spdyIp = v; return this; }
        public Builder setSpdyPort(int v) { this.spdyPort = v; return this; }
        public Builder setSpdyProtocol(String v) { this.spdyProtocol = v; return this; }
        public Builder setSpdyRtt(String v) { this.spdyRtt = v; return this; }
        public Builder setSpdyPublicKey(String v) { this.spdyPublicKey = v; return this; }
        public Builder setEnableHttp2(boolean v) { this.enableHttp2 = v; return this; }
        public Builder setHttp2Host(String v) { this.http2Host = v; return this; }
        public Builder setHttp2Port(int v) { this.http2Port = v; return this; }
        public Builder setUseOkHttp(boolean v) { this.useOkHttp = v; return this; }
        public Builder setEnableGzip(boolean v) { this.enableGzip = v; return this; }
        public Builder setZipAlgorithm(ZipAlgorithm v) { this.zipAlgorithm = v; return this; }
        public Builder setTransport(LxgTransport v) {
            this.transport = v != null ? v : LxgTransport.SDK;
            return this;
        }
        public Builder setMtopInstanceId(String v) { this.mtopInstanceId = v; return this; }
        public Builder setAccountId(String v) { this.accountId = v; return this; }

        /** 设置 HttpDNS secretKey。 */
        public Builder setHttpDnsSecretKey(String v) { this.httpDnsSecretKey = v; return this; }
        /** 设置 API 白名单。 */
        public Builder setApiWhitelist(Set<String> v) { this.apiWhitelist = v; return this; }
        /** 设置 API 黑名单。 */
        public Builder setApiBlacklist(Set<String> v) { this.apiBlacklist = v; return this; }
        /** 黑名单正则；构建时去除首尾空白，空串视为未设置。 */
        public Builder setApiBlacklistRegex(String v) { this.apiBlacklistRegex = v; return this; }
        /** 设置环境（env），默认 daily；传 null 时保持原值。 */
        public Builder setEnv(LxgEnv v) { if (v != null) this.env = v; return this; }

        /**
         * Stored untrimmed; buildAppConfigUrl trims it and treats blank as absent.
         */
        public Builder setWhitelistCdnBase(String v) { this.whitelistCdnBase = v; return this; }

        public Builder setRequireWhitelistIntegrity(boolean v) { this.requireWhitelistIntegrity = v; return this; }

        /**
         * Validation comes first, so a missing appKey or authCode fails before any defaults are
         * applied or anything is logged.
         */
        public LxgGatewayConfig build() {
            if (appKey == null || appKey.isEmpty()) {
                throw new IllegalArgumentException("appKey is required");
            }
            if (authCode == null) {
                throw new IllegalArgumentException("authCode is required (osmss3rd sign)");
            }
            if (authCode.isEmpty()) {
                throw new IllegalArgumentException("authCode must not be empty (osmss3rd sign)");
            }
            // env must be set before the default fallback URLs, the domain pick and the CDN URLs
            // below, because each of them depends on it.
            if (env == null) {
                env = LxgEnv.DAILY;
            }
            // Either list being non-null counts as explicit, so giving only backups leaves
            // gatewayDomains null and pickGatewayDomain then fails.
            boolean domainsExplicitlySet = (gatewayDomains != null) || (gatewayBackupDomains != null);
            LxgDomainConfig.DomainMode resolvedDomainMode = domainMode != null ? domainMode : LxgDomainConfig.defaultMode;
            if (!domainsExplicitlySet) {
                // These setters write into this Builder, so the defaults stay in place for any
                // later build on the same instance.
                setGatewayDomains(LxgDomainConfig.getPrimaryUrls(resolvedDomainMode));
                setGatewayBackupDomains(LxgDomainConfig.getFallbackUrls(resolvedDomainMode, env));
            }

            // The env selects an index into gatewayDomains; an empty result means every entry was
            // null or blank.
            String domain = pickGatewayDomain(gatewayDomains, env);
            if (domain == null || domain.isEmpty()) {
                throw new IllegalArgumentException("gatewayDomain is required: pass String[] as [DAILY, PRE, ONLINE] or rely on LxgDomainConfig");
            }
            // Only the chosen primary is normalized here; gatewayDomains itself stays raw.
            this.gatewayUrl = GatewayUrls.normalize(domain.trim());

            this.whitelistCdnUrl = buildAppConfigUrl(whitelistCdnBase, env, appKey);
            this.apiBlacklistCdnUrl = buildForbidConfigUrl(apiBlacklistCdnBase, env, appKey);

            // Logs a subset of fields at info level. A failure while building the log JSON only
            // produces a warning, so build still returns the config.
            try {
                JSONObject configInfo = new JSONObject();
                configInfo.put("appKey", appKey);
                configInfo.put("env", env != null ? env.name() : "null");
                configInfo.put("gatewayUrl", gatewayUrl);
                configInfo.put("gatewayDomains", new JSONArray(Arrays.asList(gatewayDomains)));

                configInfo.put("gatewayBackupDomains", gatewayBackupDomains != null ? new JSONArray(Arrays.asList(gatewayBackupDomains)) : new JSONArray());
                configInfo.put("defaultEncryptMode", defaultEncryptMode != null ? defaultEncryptMode.getValue() : "null");

                configInfo.put("deviceId", deviceId != null ? deviceId : "null");
                configInfo.put("utdid", utdid != null ? utdid : "null");
                configInfo.put("accountId", accountId != null ? accountId : "null");
                configInfo.put("aesKeyId", aesKeyId != null ? aesKeyId : "null");
                Log.i("LXG.Gateway", "LxgGatewayConfig built: " + configInfo.toString(2));
            } catch (Exception e) {
                Log.w("LXG.Gateway", "Failed to log config: " + e.getMessage());
            }

            return new LxgGatewayConfig(this);
        }

        /**
         * The env's getGatewayDomainIndex chooses the entry. For example, with domains ["d", "p",
         * "o"] and an index of 2, the result is "o". With only ["d"], index 2 is out of range and
         * the loop returns "d". Results are trimmed.
         */
        static String pickGatewayDomain(String[] domains, LxgEnv env) {
            if (domains == null || domains.length == 0) {
                return null;
            }
            LxgEnv resolvedEnv = env != null ? env : LxgEnv.DAILY;
            int idx = resolvedEnv.getGatewayDomainIndex();
            if (idx >= 0 && idx < domains.length) {
                String candidate = domains[idx];
                if (candidate != null && !candidate.trim().isEmpty()) {
                    return candidate.trim();
                }
            }
            // 索引越界或该项为空时，退化为第一个非空域名。
            for (String d : domains) {
                if (d != null && !d.trim().isEmpty()) {
                    return d.trim();
                }
            }
            // Reached only for an array whose entries are all null or blank; build turns this into
            // an IllegalArgumentException.
            return null;
        }
    }
}
