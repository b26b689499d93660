/*
 * Wraps reflective calls to privacy-sensitive APIs and decides, from the call's PrivacyRule,
 * whether to call the API, return a cached result, or return a mock value parsed from the rule.
 * proxy picks a path by access level. invoke does the reflection, records the access count and
 * time in PrivacyInfoStore, and caches the result. Results live in an in-memory map and, when a
 * ParseType is given, in PrivacyInfoStore as well. The stored count and last access time drive the
 * call and interval limits that canCall checks.
 */
package com.r2.diablo.oneprivacy.proxy;

import com.google.gson.Gson;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.utils.AppLifecycleManager;
import com.r2.diablo.oneprivacy.info.PrivacyInfo;
import com.r2.diablo.oneprivacy.info.PrivacyInfoStore;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.util.L;
import com.r2.diablo.oneprivacy.util.ParseType;

import org.joor.Reflect;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 隐私策略实现
 * 包括了 透传策略、缓存策略、控制策略
 */
public class PrivacyStrategy<T> implements IPrivacyStrategy<T>, IPrivacyApiProxy<T> {

    private final String[] mPermissions; // 所需权限

    /**
     * Keyed by call.getCacheKey(); a concurrent map because getApiRetCache is also read outside
     * mCacheLock.
     */
    private final Map<String, T> mCacheValueMap = new ConcurrentHashMap<>(4);
    /**
     * Serialises the check-then-invoke steps, so that concurrent callers do not both reach the
     * real API for the same strategy.
     */
    private final Object mCacheLock = new Object();

    /**
     * When null, results are kept only in memory and mock values are never parsed, so
     * getDefaultValue is used instead.
     */
    private final ParseType<T> mTypeOfT; // 解析类型

    public PrivacyStrategy(ParseType<T> type, String... permissions) {
        mTypeOfT = type;
        mPermissions = permissions;
    }

    @Override
    public T proxy(Object target, String method, Object... args) {
        ApiCall call = new ApiCall(target, method, args);
        String apiName = call.getCacheKey();
        PrivacyRule rule = call.getPrivacyRule();
        if (rule == null) {
            L.warn("privacy rule haven't config: %s, and will invoke direct", apiName);
            return invoke(call);
        }

        if (rule.shouldExclude()) {
            L.warn("privacy rule has ignore by excludes: %s, %s", apiName, rule.excludes);
            return invoke(call);
        }

        if (!rule.isAllowAccess()) {
            L.info("return mock value by access block: " + apiName);
            return getApiReturnMockValue(call);
        }

        T apiObj = null;
        // Level 1 calls directly, 2 applies the limits and then falls back to cache and mock, 3
        // uses the cache first, and 4 always mocks. Any other level returns null.
        switch (rule.getAccessLevel()) {
            case 1:
                L.info("direct access api by access level: " + apiName);
                apiObj = invoke(call);
                break;
            case 3:
                apiObj = controlApiAccessByCache(rule, call);
                break;
            case 2:
                apiObj = controlApiAccessByType(rule, call);
                break;
            case 4:
                L.info("return mock value by access level deny: " + apiName);
                apiObj = getApiReturnMockValue(call);
                break;
            default:
                break;
        }

        return apiObj;
    }

    @Override
    public T invoke(ApiCall call) {
        long s = System.currentTimeMillis();
        int lastCount = 0;
        int currentCount = 0;
        // Calls at level 1 and excluded calls are not watched, so they neither raise the access
        // count nor fill the cache.
        boolean shouldWatch = call.getPrivacyRule() != null && call.getPrivacyRule().getAccessLevel() != 1 && !call.getPrivacyRule().shouldExclude();
        if (shouldWatch) {
            lastCount = getLastAccessCount(call.getCacheKey());
            // The count is raised before the real call; for example, a stored count of 2 becomes 3
            // with the current time. A call that then throws has therefore already been counted.
            PrivacyInfoStore.getInstance().putInfo(call.getCacheKey(), new PrivacyInfo(System.currentTimeMillis(), lastCount + 1), mTypeOfT);
            currentCount = getLastAccessCount(call.getCacheKey());
        }

        L.info("direct call: " + call + " - shouldWatch: " + shouldWatch);

        Reflect factory;
        // A Class target means a static method is called, and any other target means an instance
        // method is called on that object.
        if (call.target instanceof Class) {
            factory = Reflect.onClass((Class<?>) call.target);
        } else {
            factory = Reflect.on(call.target);
        }

        T t = (T) factory.call(call.methodName, call.args).get();

        if (shouldWatch) {
            long c = System.currentTimeMillis() - s;
            L.info("direct invoke: " + call + " - cost: " + c + " lastCount:" + lastCount + " newCount:" + currentCount + " value:" + t);
            OnePrivacyManager.get().getPrivacyStat().statDirectlyInvoke(call);
            cacheApiRet(call, t);
        } else {
            long c = System.currentTimeMillis() - s;
            L.info("direct invoke: " + call + " - cost: " + c + " value:" + t);
        }
        if (OnePrivacyManager.get().isDebug()) {
            L.info("direct invoke StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
        }
        return t;
    }

    /**
     * Always allows, so the access-type deny branches take effect only in a subclass that
     * overrides this method.
     */
    @Override
    public boolean checkAccessType(ApiCall call, PrivacyRule rule) {
        return true;
    }

    @Override
    public String[] getDependencePermissions() {
        return mPermissions;
    }

    /**
     * 控制API调用的频次和频率
     * 根据规则设置投放占位数据或原始数据以及直接调用
     */
    private T controlApiAccessByType(PrivacyRule rule, ApiCall call) {
        if (!checkAccessType(call, rule)) {
            L.info("return mock value by access type deny: " + call);
            return getApiReturnMockValue(call);
        }
        T v = null;
        synchronized (mCacheLock) {
            if (canCall(call, rule)) {
                L.info("direct access api by type: " + call);
                v = invoke(call);
            }

            // A null result from the API also falls back to the cache and then to the mock value.
            if (v == null) {
                L.info("return cache value: " + call);
                v = getApiRetCache(call);
            }

            if (v == null) {
                L.info("return mock value: " + call);
                v = getApiReturnMockValue(call);
            }
        }
        return v;
    }

    /**
     * 控制API调用的频次和频率
     * 根据规则由缓存返回原始数据或直接调用
     */
    private T controlApiAccessByCache(PrivacyRule rule, ApiCall call) {
        // This first lookup takes no lock. It is repeated inside the lock, so a thread that waited
        // does not call the API after another thread has filled the cache.
        T v = getApiRetCache(call);
        if (v != null) {
            L.info("return cache value: " + call.getCacheKey());
            return v;
        }

        if (!checkAccessType(call, rule)) {
            L.info("return mock value by access type deny: " + call);
            return getApiReturnMockValue(call);
        }

        synchronized (mCacheLock) {
            v = getApiRetCache(call);
            if (v == null && canCall(call, rule)) {
                L.info("direct access by cache: " + call);
                v = invoke(call);
            }
            if (v == null) {
                L.info("return mock value: " + call);
                v = getApiReturnMockValue(call);
                // The mock is cached, so later level 3 calls get it from the cache and skip the
                // API.
                if (v != null) {
                    cacheApiRet(call, v);
                }
            }
        }
        return v;
    }

    private boolean canCall(ApiCall call, PrivacyRule rule) {
        if (checkLimitCall(call.getCacheKey(), rule) && checkLimitTime(call.getCacheKey(), rule)) {
            return canCallInBackground(call, rule);
        } else {
            if (canCallInBackground(call, rule) && checkLimitTime(call.getCacheKey(), rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 后台调用限制
     */
    private boolean canCallInBackground(ApiCall call, PrivacyRule rule) {
        // Access type 4 allows calls only in the foreground. For other types, the first access
        // (count 0) is always allowed, type 1 is always allowed, and the rest are allowed only in
        // the foreground.
        if (rule.getAccessType() == 4) {
            boolean isForeground = AppLifecycleManager.getInstance().isForeground();
            L.info(String.format("background deny: %s -> isForeground: %s", call.getCacheKey(), isForeground));
            return isForeground;
        }
        int lastAccessCount = getLastAccessCount(call.getCacheKey());
        if (lastAccessCount == 0) {
            return true;
        } else if (rule.getAccessType() == 1) {
            return true;
        } else {
            return lastAccessCount > 0 && AppLifecycleManager.getInstance().isForeground();
        }
    }

    private int getLastAccessCount(String key) {
        int count = 0;
        PrivacyInfo info = PrivacyInfoStore.getInstance().getInfo(key, mTypeOfT);
        if (info != null) {
            count = info.accessCount;
        }
        L.info(String.format("lastAccessCount: %s -> %s", key, count));
        return count;
    }

    /**
     * 检查调用频率限制
     */
    private boolean checkLimitCall(String key, PrivacyRule rule) {
        if (rule.isUnLimitCall()) {
            return true;
        }

        long lastCount = getLastAccessCount(key);
        // With a limit of 3, stored counts 0, 1 and 2 pass and 3 fails. invoke raises the count
        // before each call.
        return lastCount < rule.getLimitCall();

    }

    /**
     * 检查调用间隔限制
     */
    private boolean checkLimitTime(String key, PrivacyRule rule) {
        if (rule.isUnLimitTime()) {
            return true;
        }
        long limitTime = rule.getLimitTime();
        long now = System.currentTimeMillis();

        long lastAccessTime = 0;
        PrivacyInfo info = PrivacyInfoStore.getInstance().getInfo(key, mTypeOfT);
        if (info != null) {
            // This is the elapsed time since the last access. With no record it stays 0, which
            // passes. For example, with a limit of 1000, 1500 ms passes and 500 ms fails.
            lastAccessTime = now - info.lastAccessTime;
        }
        L.info(String.format("lastAccessTime: %s -> %s", key, lastAccessTime));
        return lastAccessTime == 0 || lastAccessTime > limitTime;
    }

    @Override
    public void cacheApiRet(ApiCall call, T v) {
        if (v != null) {
            // Null results are never cached, so a null from the API leaves the next call to try
            // the cache or the API again.
            mCacheValueMap.put(call.getCacheKey(), v);
            if (mTypeOfT != null) {
                PrivacyInfoStore.getInstance().put(call.getCacheKey(), v, mTypeOfT);
            }
        }
    }

    @Override
    public T getApiRetCache(ApiCall call) {
        T v = mCacheValueMap.get(call.getCacheKey());
        if (v != null) {
            L.info("found memory cache value: " + call);
        }
        if (v == null && mTypeOfT != null) {
            // A hit in the persistent store is copied into the memory map, so later lookups skip
            // the store.
            v = PrivacyInfoStore.getInstance().get(call.getCacheKey(), mTypeOfT);
            if (v != null) {
                mCacheValueMap.put(call.getCacheKey(), v);
                L.info("found local cache value: " + call);
            }
        }
        return v;
    }

    @Override
    public T getApiReturnMockValue(ApiCall call) {
        PrivacyRule privacyRule = call.getPrivacyRule();
        T v = null;
        if (mTypeOfT != null) {
            try {
                // For String or any of its supertypes, such as Object or CharSequence, the raw
                // mock string is returned. Any other type is parsed from the string as JSON by
                // Gson.
                if (mTypeOfT.getType() instanceof Class && ((Class) mTypeOfT.getType()).isAssignableFrom(String.class)) {
                    v = (T) privacyRule.getMockValue();
                } else {
                    v = new Gson().fromJson(privacyRule.getMockValue(), mTypeOfT.getType());
                }
            } catch (Throwable t) {
                // Parse failures are logged and swallowed, leaving v null so that getDefaultValue
                // is used.
                L.logException(t);
            }
        }

        if (v == null) {
            v = getDefaultValue(call);
        }
        return v;
    }

    @Override
    public T getDefaultValue(ApiCall call) {
        // Returns null here, so a call can end with null when there is no usable mock. A subclass
        // can override this method to supply a fallback.
        return null;
    }
}
