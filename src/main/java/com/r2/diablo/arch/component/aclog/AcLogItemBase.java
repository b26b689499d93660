/*
 * Supplies the shared parameter handling for log items: a reserved-key set that subclasses fill, a
 * concurrent parameter map, chained add overloads, and the commit sequence. commit first runs the
 * beforeCommit hooks, then hands the item to the AcLog cache if one exists.
 */
package com.r2.diablo.arch.component.aclog;

import logging.AcLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AcLogItemBase<T> {
    protected static final AcLogger L = AcLogger.getLogger(AcLogItemBase.class.getName());

    /**
     * Static and shared by every subclass; filled by subclass static blocks without locking.
     */
    protected static final HashSet<String> reservedWords = new HashSet<String>(10);

    protected final Map<String, String> mContentData = new ConcurrentHashMap<String, String>();
    protected AcLog mAcLog;
    protected boolean mPersistWhenUploadFailed;

    public AcLogItemBase(AcLog acLog) {
        mAcLog = acLog;
    }


    protected boolean isReservedKey(String key) {
        return reservedWords.contains(key);
    }

    /**
     * Skips the reserved-key check and turns null into "", because the concurrent map rejects null
     * values.
     */
    protected T addDirectly(String key, String value) {
        if (value == null) {
            value = "";
        }

        mContentData.put(key, value);
        return (T) this;
    }

    protected int getPriority() {
        // Default priority; AcLogItem overrides it to return 1 or 2.
        return 2;
    }

    public T add(String key, String value) {
        if (isReservedKey(key)) {
            return (T) this;
        } else {
            return addDirectly(key, value);
        }
    }

    public T add(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry goes through add(String, String), so a subclass override of it
                // applies to every entry.
                add(entry.getKey(), entry.getValue());
            }
        }
        return (T) this;
    }

    public T add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public T add(String key, boolean value) {
        // true is stored as "1" and false as "0".
        return add(key, value ? 1 : 0);
    }

    public T persistWhenUploadFailed() {
        mPersistWhenUploadFailed = true;
        return (T) this;
    }

    /**
     * 是否在上传失败时直接存盘
     * 默认为false
     */
    public boolean persistDirectlyWhenUploadFailed() {
        return mPersistWhenUploadFailed;
    }

    protected void checkLength() {
    }

    protected void print() {
    }

    protected abstract void appendPublicParams();

    protected abstract String buildUploadContent();

    /**
     * Order: print, then appendPublicParams to fill in shared fields, then checkLength; print and
     * checkLength do nothing here.
     */
    protected void beforeCommit() {
        print();
        appendPublicParams();
        checkLength();
    }

    public void commit() {
        beforeCommit();
        addCacheImpl();
    }

    /**
     * 将当前日志加入AcLog的缓存
     */
    private void addCacheImpl() {
        // Without an AcLog or a cache, the committed item is dropped and nothing is logged.
        if (mAcLog == null) {
            return;
        }

        IAcLogCache cache = mAcLog.getAcLogCache();
        if (cache != null) {
            cache.addCache(this);
        }
    }

}
