/*
 * Hands out ids that mix the current time with a shared counter cycling from 1 to 9999.
 */
package com.gallafen.commonlibrary.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 获取 保持全局唯一的 int 或者 long 类型的 id
 */
public class IdGenerator {

    public static AtomicInteger mCacheInt = new AtomicInteger(1);

    /**
     * Retries until the swap succeeds and returns the old value; 9999 is followed by 1.
     */
    private static int nextCacheId() {
        int prev;
        int next;
        do {
            prev = mCacheInt.get();
            next = prev >= 9999 ? 1 : prev + 1;//重置为1
        } while (!mCacheInt.compareAndSet(prev, next));
        return prev;
    }

    public static Long getBigIntId() {
        Long currentTimeTim = System.currentTimeMillis();
        Integer id = nextCacheId();
        // Example: millis 1000 and counter 5 give 10000005.
        Long idId = Long.valueOf(currentTimeTim * 10000 + id);

        return idId;
    }

    public static int getIntId() {
        Long currentTimeTim = System.currentTimeMillis();
        Integer id = nextCacheId();
        return (int) (currentTimeTim / 10000) + id;
    }

}
