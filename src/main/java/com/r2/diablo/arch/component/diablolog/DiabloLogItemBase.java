/*
 * Base for fluent log items: it holds caller fields in a concurrent content map, a reserved-name
 * set shared by all subclasses, and the owning DiabloLog. commit runs the beforeCommit hooks
 * (print, appendPublicParams, checkLength), then hands the item to the log's cache. Subclasses
 * supply the public params and the upload text.
 */
package com.r2.diablo.arch.component.diablolog;

import logging.AcLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DiabloLogItemBase<T> {

    protected final static AcLogger L = AcLogger.getLogger(DiabloLogItemBase.class.getName());

    /**
     * Static and shared by every subclass. It is filled by subclass static initializers and read
     * by isReservedKey.
     */
    protected final static HashSet<String> reservedWords = new HashSet<>(10);
    protected final Map<String, String> mContentData = new ConcurrentHashMap<>();

    private long mLastCommitTime;

    protected boolean mPersistWhenUploadFailed;

    protected DiabloLog mAcLog;

    public DiabloLogItemBase(DiabloLog acLog) {
        mAcLog = acLog;
    }

    private void addCacheImpl(){
        if(mAcLog == null) return;
        IDiabloLogCache cache = mAcLog.getAcLogCache();
        if(cache != null){
            cache.addCache(this);
        }
    }

    /**
     * 添加字段，当key为预留字段时，忽略操作
     *
     * @param key
     * @param value
     * @return this
     */
    public T add(final String key, final String value) {
        // Reserved keys are ignored without notice; every other pair, null values included, goes
        // through addDirectly.
        if (isReservedKey(key)) {
            return (T)this;
        } else {
            return addDirectly(key, value);
        }
    }

    /**
     * print sees the caller's fields as given, then appendPublicParams adds shared fields, so
     * checkLength sees the final set.
     */
    protected void beforeCommit(){
        print();
        appendPublicParams();
        checkLength();

    }


    /**
     * 发送日志
     */
    public void commit() {

        // Starts the stat service only if it is not already running. The commit time is recorded
        // on the owning log after caching.
        DiabloStatService stat = mAcLog.getStatService();
        if(stat != null && !stat.isRunning()){
            stat.startStat();
        }


        beforeCommit();
        addCacheImpl();
        mAcLog.setLastCommitTime(System.currentTimeMillis());
        L.d("invoke commit()");
    }

    /**
     * 添加int 字段，参数类型
     */
    public T add(final String key, final int value) {
        return add(key, String.valueOf(value));
    }

    public T add(final String key, final boolean value) {
        // Booleans become 1 or 0 through the int overload, which then calls the string add,
        // possibly a subclass override.
        return add(key, value ? 1 : 0);
    }

    public T add(final Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return (T)this;
    }

    protected T addDirectly(final String key, final String value) {
        // Null becomes an empty string, because ConcurrentHashMap rejects null values.
        String valTmp = value == null ? "" : value;
        mContentData.put(key, valTmp);
        return (T)this;
    }

    protected abstract void appendPublicParams();

    protected abstract String buildUploadContent();

    protected void checkLength() {

    }

    protected int getPriority(){
        return 2;
    }

    protected boolean isReservedKey(String key) {
        return reservedWords.contains(key);
    }

    public boolean persistDirectlyWhenUploadFailed(){
        return mPersistWhenUploadFailed;
    }

    public T persistWhenUploadFailed(){

        mPersistWhenUploadFailed = true;

        return (T)this;
    }

    protected void print() {
    }
}
