// Stand-in for Taobao's virtual threads (com.taobao.android.virtual_thread.stub): the default factory makes
// VirtualThreads named "virtual-thread-<n>".
package com.taobao.android.virtual_thread.stub;

import com.taobao.android.virtual_thread.VirtualThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class StubExecutors {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static ThreadFactory defaultThreadFactory() {
        return runnable -> new VirtualThread(runnable, "virtual-thread-" + COUNT.incrementAndGet());
    }
}
