// Stand-in for Taobao's executors (com.taobao.android.tbexecutor.threadpool): plain JDK pools.
package com.taobao.android.tbexecutor.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TBExecutors {
    public static ExecutorService newSingleThreadExecutor(ThreadFactory factory) {
        return Executors.newSingleThreadExecutor(factory);
    }
}
