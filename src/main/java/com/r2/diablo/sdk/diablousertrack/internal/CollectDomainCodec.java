/*
 * Turns a comma-separated collect-domain setting into a single host. The setting is split on
 * commas, the first segment is reduced to its host and returned, and the hosts of the later
 * segments are collected only so that a warning can say they were ignored.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * <h3>收数域名配置：单域语义</h3>
 * 域名配置可以是完整 URL（如 {@code https://collect.example/mini_log.gif}），
 * 由 {@link #extractHost} 剥离 scheme 与 path 后得到主机。配置按逗号分段时只生效首项，
 * 其余段落被丢弃；本工具将"其余段已丢弃"显式告警，避免误配。
 */
public final class CollectDomainCodec {

    private static final String[] EMPTY_PARTS = new String[0];

    /**
     * 解出首段的主机部分（协议 + path 全部去除）。
     */
    public static String getPrimaryDomain(String domainsField) {
        String[] parts = splitDomains(domainsField);
        if (parts.length == 0) {
            return null;
        }
        String selected = extractHost(parts[0]);
        // 扫出多段时明示其余段落已被丢弃，避免误配后"无感丢失"。
        List<String> dropped = collectOtherDomains(parts, selected);
        if (!dropped.isEmpty()) {
            TrackLog.warn("CollectDomainCodec", "收数域配置位只按首项生效，其余 " + dropped.size()
                          + " 段（" + dropped + "）已丢弃：弹外出口只有一个域槽。"
                          + "弹内弹外双报请用 setUploadChannelMode，弹外独立加签密钥请用 setOuterCollectAppSecret");
        }
        return selected;
    }

    /** 扫描首段外其余段的域名项，用于"其余段已丢弃"告警。按 host 去重；空段被忽略。 */
    private static List<String> collectOtherDomains(String[] parts, String selectedHost) {
        List<String> dropped = new ArrayList<String>();
        for (int i = 1; i < parts.length; i++) {
            String host = extractHost(parts[i]);
            if (host == null) continue;
            // Repeats of the selected host are not reported, since nothing is lost by ignoring
            // them.
            if (host.equals(selectedHost)) continue;
            if (!dropped.contains(host)) dropped.add(host);
        }
        return dropped;
    }

    /**
     * 剥离 http://、https:// 与后续 URL path，返回主机；结果为空时返回 null。
     */
    public static String extractHost(String domain) {
        if (domain == null) return null;
        String s = domain.trim();
        if (s.startsWith("https://")) {
            s = s.substring(8);
        } else if (s.startsWith("http://")) {
            s = s.substring(7);
        }
        int slash = s.indexOf('/');
        if (slash >= 0) s = s.substring(0, slash);
        return s.isEmpty() ? null : s;
    }

    private static String[] splitDomains(String domainsField) {
        // String.split discards trailing empty strings, so "a.example,," yields a single part.
        return domainsField == null ? EMPTY_PARTS : domainsField.split(",");
    }
}
