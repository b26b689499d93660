/*
 * Caches DNS results per domain in one static ConcurrentHashMap that every instance shares. Each
 * value is a small mutable map holding the DomainInfo under "domain", its save time under
 * "insertTime", a start cursor under "idx" and, once needed, a boolean array under "disable".
 * saveDomains writes entries with idx 0, and disableIp marks an IP and moves idx past it, setting
 * -1 after the last slot. getAvailableIps reads from idx onward, skipping disabled slots, while
 * isExhausted and getUnavailableHosts report a negative idx. isExpired only compares insertTime
 * plus TTL with the clock.
 */
package com.brivovia.base.httpdns.cache;

import model.DomainResult.DomainInfo;
import util.Logger3;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>域名管理器</p>
 * <p>域名的ip列表缓存</p>
 */
public class DomainCache implements DomainStore<DomainInfo> {

    private static final String TAG = "a";

    /** key: domain name ；value: domain 信息 */
    private static Map<String, Object> domainMap = new ConcurrentHashMap<String, Object>();

    private static DomainCache instance = null;

    /**
     * Created on first call under the class lock; the cached data itself is static, not held per
     * instance.
     */
    public static final synchronized DomainCache getInstance() {
        if (instance == null) {
            instance = new DomainCache();
        }
        return instance;
    }

    /**
     * 获取已经被拉入到黑名单的域名列表
     * 
     * @return 列表不会为 null，但是可能没有元素
     */
    @Override
    public List<String> getUnavailableHosts() {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : domainMap.entrySet()) {
            Map<String, Object> domain = (Map<String, Object>) entry.getValue();
            Integer idx = (Integer) domain.get("idx");
            // Any negative idx marks a host whose last IP slot was passed by disableIp.
            if (idx == -1 || idx < 0) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * 基于当前缓存命中情况，获取指定 domain 缓存的 ip 列表。<br>
     * 该方法不会考虑ip 是否过期。
     */
    @Override
    public List<String> getAvailableIps(final String domain) {
        // Returns null, not an empty list, for an unknown domain, an empty IP list or an exhausted
        // entry.
        Map<String, Object> map = (Map<String, Object>) domainMap.get(domain);
        if (map == null) {
            return null;
        }
        DomainInfo info = (DomainInfo) map.get("domain");
        if (info.getIps() == null || info.getIps().size() < 1) {
            return null;
        }
        // An entry with no idx is read from the first slot.
        int idx = map.get("idx") == null ? 0 : (Integer) map.get("idx");
        if (idx == -1 || idx < 0) {
            return null;
        }

        /*
         * 将当前可以使用的ip列表返回(禁用的idx跳过返回)
         */
        List<String> result = new ArrayList<String>();
        // The disable array is created on first read, sized to the current IP count, and stored so
        // later disableIp calls mark the same array.
        boolean[] disable = (boolean[]) map.get("disable");
        if (map.get("disable") == null) {
            disable = new boolean[info.getIps().size()];
            map.put("disable", disable);
        }
        // The bound is the smaller of IP count and array length, so a list longer than the array
        // cannot index past it. Example: IPs a,b,c after disableIp(a) give disable T,F,F and idx
        // 1, so the result is b,c.
        for (int i = idx, length = info.getIps().size() < disable.length ? info
                .getIps().size() : disable.length; i < length; i++) {
            if (!disable[i]) {
                result.add(info.getIps().get(i));
            }
        }

        return result;
    }

    /**
     * 给定 domain url，判定是否已经被拉入到黑名单
     */
    @Override
    public boolean isExhausted(final String domain) {
        // Unknown domains and entries without idx count as not exhausted.
        Map<String, Object> map = (Map<String, Object>) domainMap.get(domain);
        if (map == null) {
            return false;
        }
        if (map.get("idx") == null) {
            return false;
        }
        Integer idx = (Integer) map.get("idx");
        if (idx == -1 || idx < 0) {
            return true;
        }
        return false;
    }

    /**
     * 缓存中是否存在指定的域名
     */
    @Override
    public boolean containsHost(String domain) {
    	// True for any saved domain, even if it is expired or exhausted.
    	return domainMap.containsKey(domain);
    }

    /**
     * 判定指定 domain 是否已经过期
     * 
     * @param domain
     *            domain name 或 {@link DomainInfo#getDomain()}
     */
    @Override
    public boolean isExpired(String domain) {
        // An unknown domain is reported as not expired. A non-numeric TTL counts as 0, and both
        // sides are whole seconds: insertTime 10500 ms with TTL 60 gives 70, so the entry is
        // expired once the clock reaches 71000 ms.
        Map<String, Object> map = (Map<String, Object>) domainMap.get(domain);
        if (map != null) {
            Long insertTime = (Long) map.get("insertTime");
            DomainInfo info = (DomainInfo) map.get("domain");
            Integer ttl = 0;
            if (StringUtils2.isNumeric(info.getTtl())) {
                ttl = Integer.valueOf(info.getTtl());
            }
            if ((insertTime / 1000) + ttl < (System.currentTimeMillis() / 1000)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将指定 domain 的 ip 列表中的指定 ip 进行 disable 处理
     * 
     * @param domain
     *            domain name 或 {@link DomainInfo#getDomain()}
     */
    @Override
    public void disableIp(String domain, String ip) {
        if (StringUtils2.isEmpty(ip)) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) domainMap.get(domain);
        if (map == null) {
            return;
        }
        DomainInfo info = (DomainInfo) map.get("domain");
        // Read before taking the lock; it also sizes a newly created disable array.
        final int size = info.getIps().size();

        // Locks the per-domain map so concurrent disable calls for one domain update idx, disable
        // and insertTime together.
        synchronized (map) {

            boolean[] disable = (boolean[]) map.get("disable");
            if (disable == null) {
                disable = new boolean[size];
                map.put("disable", disable);
            }

            int i = 0;
            // Every slot equal to ip is disabled; with duplicates the last match decides idx.
            for (String tmp : info.getIps()) {
                if (ip.equals(tmp)) {
                    disable[i] = true;
                    int idx = i + 1;
                    // Matching the last slot sets idx to -1 even if a slot before it is still
                    // enabled: with IPs a,b,c, disabling c makes the domain exhausted.
                    if (idx >= size) {
                        idx = -1;
                        long insertTime = (Long) map.get("insertTime");
                        // 插入时间最晚取当前时间后5分钟
                        long temp = System.currentTimeMillis()
                                + (300 * 1000);// 5分钟
                        // insertTime is held to no later than now plus five minutes; an earlier
                        // insertTime is kept as is.
                        if ((temp - insertTime) < 0) {
                            insertTime = temp;
                        }
                        map.put("insertTime", insertTime);
                    }
                    map.put("idx", idx);
                }
                i++;
            }
        }

    }

    /**
     * @param infos
     *            {@link DomainInfo}列表
     */
    public void saveDomains(List<DomainInfo> infos) {
        // The batch is built apart and merged with putAll, so a saved domain replaces its old
        // entry, resetting idx and dropping its disable array.
        Map<String, Object> map = new ConcurrentHashMap<String, Object>();
        // One timestamp is shared by every domain in the batch.
        final Long now = System.currentTimeMillis();
        Logger3.log(TAG, "Save domain at time: %s", now);
        for (final DomainInfo info : infos) {
            Map<String, Object> data = new HashMap<String, Object>() {
                {
                    put("domain", info.clone());
                    put("insertTime", now);
                    put("idx", 0);
                    Logger3.log(TAG, "Save domain: %s", info.toString());
                }
            };
            // Keyed by getDomain; a repeated domain in infos keeps the later entry.
            map.put(info.getDomain(), data);
        }
        domainMap.putAll(map);
    }

}
