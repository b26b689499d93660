package com.gallafen.commonlibrary.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 获取 保持全局唯一的 int 或者 long 类型的 id
 */
public class IdGenerator {

    public static AtomicInteger mCacheInt = new AtomicInteger(1);

    public static Long getBigIntId() {
        Long currentTimeTim = System.currentTimeMillis();
        Integer id = mCacheInt.getAndIncrement();
        if (mCacheInt.get() > 9999) {
            mCacheInt.set(1);//重置为1
        }
        Long idId = Long.valueOf(currentTimeTim * 10000 + id);

        return idId;
    }

    public static int getIntId() {
        Long currentTimeTim = System.currentTimeMillis();
        Integer id = mCacheInt.getAndIncrement();
        if (mCacheInt.get() > 9999) {
            mCacheInt.set(1);//重置为1
        }
        return (int) (currentTimeTim / 10000) + id;
    }

}
