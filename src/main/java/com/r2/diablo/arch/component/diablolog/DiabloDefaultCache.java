/*
 * Buffers log items in memory and passes them to an IAcLogPersist in batches grouped by each
 * item's priority. addCache starts a batch once the buffer reaches mCacheMaxCount, and flush()
 * drains whatever remains. Draining swaps the list for a new one under the instance lock, so
 * persisting works on a list no other caller holds. The persist step runs on mPersistExecutor when
 * one is set, otherwise on the calling thread.
 */
package com.r2.diablo.arch.component.diablolog;

import com.r2.diablo.arch.component.aclog.IAcLogPersist;

import logger.AcLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class DiabloDefaultCache implements IDiabloLogCache {

    protected static final AcLogger L = AcLogger.getLogger(DiabloDefaultCache.class.getName());

    protected final IAcLogPersist mAcLogPersist;
    /**
     * Batch threshold, 20 by default; setCacheMaxCount accepts only positive values.
     */
    protected int mCacheMaxCount = 20;
    protected List<DiabloLogItemBase> mCaches = new ArrayList<DiabloLogItemBase>(mCacheMaxCount);
    protected Executor mPersistExecutor;

    public DiabloDefaultCache(IAcLogPersist acLogPersist) {
        if (acLogPersist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }

        mAcLogPersist = acLogPersist;
    }

    private void flushIfExceed() {
        // With the default 20, the 20th add triggers a batch. Without an executor the persist runs
        // inside the caller's synchronized call.
        if (mCaches.size() >= mCacheMaxCount) {
            // The list is taken out before the task runs, so items added later go into the fresh
            // list and are not part of this batch.
            final List<DiabloLogItemBase> tempCaches = getCaches();
            if (tempCaches != null && !tempCaches.isEmpty()) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        flush(tempCaches);
                    }
                };

                if (mPersistExecutor == null) {
                    task.run();
                } else {
                    mPersistExecutor.execute(task);
                }
            }
        }
    }

    private List<DiabloLogItemBase> getCaches() {
        synchronized (this) {
            if (mCaches.size() == 0) {
                return null;
            }

            // Swapping instead of copying hands the whole list to the caller while the field gets
            // an empty one.
            List<DiabloLogItemBase> tempCaches = mCaches;
            mCaches = new ArrayList<DiabloLogItemBase>(mCacheMaxCount);

            return tempCaches;
        }
    }

    @Override
    public synchronized void addCache(DiabloLogItemBase diabloLog) {
        mCaches.add(diabloLog);
        flushIfExceed();
    }

    @Override
    public synchronized void flush() {
        List<DiabloLogItemBase> caches = getCaches();
        if (caches != null && !caches.isEmpty()) {
            flush(caches);
            L.d("aclog#cache#flush size " + caches.size());
        }
    }

    public synchronized void setCacheMaxCount(int maxCount) {
        // Zero or negative is ignored. Lowering the threshold below the current size flushes at
        // once, e.g. 15 items with a new max of 10.
        if (maxCount > 0) {
            mCacheMaxCount = maxCount;
            flushIfExceed();
        }
    }

    public synchronized void setExecutor(Executor executor) {
        mPersistExecutor = executor;
    }

    private void flush(List<DiabloLogItemBase> caches) {
        if (mAcLogPersist == null) {
            return;
        }

        // Items with null or empty content are dropped. The rest are grouped so each priority gets
        // one add call with its strings in cache order; priorities 1, 2, 1 give two calls,
        // priority 1 with two strings.
        Map<Integer, List<String>> priority2Content = new HashMap<Integer, List<String>>();
        String content = null;
        for (DiabloLogItemBase log : caches) {
            content = log.buildUploadContent();
            if (content == null || content.isEmpty()) {
                continue;
            }

            final int priority = log.getPriority();
            List<String> contentList = priority2Content.get(priority);
            if (contentList == null) {
                contentList = new ArrayList<String>();
                priority2Content.put(priority, contentList);
            }

            contentList.add(content);
        }

        for (Map.Entry<Integer, List<String>> entry : priority2Content.entrySet()) {
            mAcLogPersist.add(System.currentTimeMillis(), entry.getKey(), entry.getValue());
        }
    }
}
