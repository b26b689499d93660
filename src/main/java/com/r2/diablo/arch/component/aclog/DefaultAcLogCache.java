/*
 * Buffers committed log items in memory and persists them in batches through IAcLogPersist. When
 * the buffer reaches mCacheMaxCount (20 by default), the list is swapped for a fresh one. The old
 * batch is then turned into upload strings, grouped by priority and persisted on the executor, or
 * on the calling thread when no executor is set. flush() persists whatever is buffered
 * synchronously.
 */
package com.r2.diablo.arch.component.aclog;

import logging.AcLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class DefaultAcLogCache implements IAcLogCache{
    protected static final AcLogger L = AcLogger.getLogger(DefaultAcLogCache.class.getName());
    protected int mCacheMaxCount = 20;

    protected final IAcLogPersist mAcLogPersist;

    protected List<AcLogItemBase> mCaches = new ArrayList<AcLogItemBase>(mCacheMaxCount);

    protected Executor mPersistExecutor;

    public DefaultAcLogCache(IAcLogPersist acLogPersist) {
        if (acLogPersist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }
        mAcLogPersist = acLogPersist;
    }

    /**
     * Callers hold the monitor, so without an executor the whole batch is built and persisted
     * while the lock is held, which blocks other addCache calls.
     */
    private void flushIfExceed() {
        if (mCaches.size() >= mCacheMaxCount) {
            final List<AcLogItemBase> tempCaches = getCaches();
            if (tempCaches == null || tempCaches.isEmpty()) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    flush(tempCaches);
                }
            };

            if (mPersistExecutor == null) {
                runnable.run();
            } else {
                mPersistExecutor.execute(runnable);
            }
        }
    }

    private List<AcLogItemBase> getCaches() {
        // The list is swapped rather than copied, so later adds go to the new list while the old
        // batch is persisted without further locking.
        synchronized (this) {
            if (mCaches.size() == 0) {
                return null;
            }

            List<AcLogItemBase> temp = mCaches;
            mCaches = new ArrayList<AcLogItemBase>(mCacheMaxCount);
            return temp;
        }
    }

    @Override
    public synchronized void addCache(AcLogItemBase acLogItemBase) {

        mCaches.add(acLogItemBase);
        flushIfExceed();
    }

    @Override
    public synchronized void flush() {
        List<AcLogItemBase> temp = getCaches();
        if (temp == null || temp.isEmpty()) {
            return;
        }

        flush(temp);
        L.d("aclog#cache#flush size " + temp.size());
    }

    /**
     * Non-positive values are ignored; lowering the limit to or below the buffered count flushes
     * at once.
     */
    public synchronized void setCacheMaxCount(int max) {
        if (max > 0) {
            mCacheMaxCount = max;
            flushIfExceed();
        }
    }

    public synchronized void setExecutor(Executor executor) {
        mPersistExecutor = executor;
    }

    /**
     * Example: items with priorities 1, 2 and 1 give two persist calls, one with two strings for
     * priority 1 and one with a single string for priority 2. Items whose content is null or empty
     * are skipped.
     */
    private void flush(List<AcLogItemBase> temp) {
        if (mAcLogPersist == null) {
            return;
        }

        Map<Integer, List<String>> tempMap = new HashMap<Integer, List<String>>();

        for (AcLogItemBase daClientBean : temp) {
            String content = daClientBean.buildUploadContent();
            if (content == null || content.isEmpty()) {
                continue;
            }

            int priority = daClientBean.getPriority();

            List<String> list = tempMap.get(priority);
            if (list == null) {
                list = new ArrayList<String>();
                tempMap.put(priority, list);
            }
            list.add(content);
        }

        for (Map.Entry<Integer, List<String>> entry : tempMap.entrySet()) {
            // Each priority group gets its own timestamp, taken at the moment of its call.
            mAcLogPersist.add
                    (
                            System.currentTimeMillis(),
                            entry.getKey(),
                            entry.getValue()
                    );

        }

    }
}
