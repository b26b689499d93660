/*
 * Hands out two shared executors that are created lazily: a default pool that grows on demand, and
 * a single-thread executor that runs tasks one by one in submission order. Every static method
 * synchronizes on the class, guarding the two static fields. quit shuts both executors down and
 * clears the fields, so the next getter call builds fresh ones. setDownloadExecutor swaps in a
 * caller-supplied default pool. All threads the class creates get names from NamedThreadFactory.
 */
package cn.uc.downloadlib.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * java线程任务管理的工具。
 */
public final class DownloadExecutor {
    private static final int DEFAULT_IDLE_SECOND = 60;

    private static ExecutorService sDefaultExecutorService;
    private static ExecutorService sSingleExecutorService;

    public static synchronized ExecutorService getDefaultExecutor() {
        if (sDefaultExecutorService == null) {
            sDefaultExecutorService = newFixedThreadPool("default");
        }
        return sDefaultExecutorService;
    }

    public static synchronized ExecutorService getSingleExecutor() {
        if (sSingleExecutorService == null) {
          // One core thread, one maximum thread and an unbounded queue, so tasks queue up and run
          // strictly in order; the zero keep-alive has no effect because core threads do not time
          // out by default.
          sSingleExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                  new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("single"));
        }
        return sSingleExecutorService;
    }

    public static synchronized void quit() {
        if (sDefaultExecutorService != null) {
            // shutdown lets running and queued tasks finish but rejects new ones; clearing the
            // field makes the next getter build a new executor.
            sDefaultExecutorService.shutdown();
            sDefaultExecutorService = null;
        }

        if (sSingleExecutorService != null) {
            sSingleExecutorService.shutdown();
            sSingleExecutorService = null;
        }
    }

    public static synchronized boolean setDownloadExecutor(ExecutorService executor) {
        // An executor that is already shut down would reject every task, so it is refused and the
        // current default stays in place.
        if (executor == null || executor.isTerminated() || executor.isShutdown()) {
            return false;
        }

        // The old pool is shut down here, so any caller still holding a reference to it will have
        // new submissions rejected.
        if (sDefaultExecutorService != null && !sDefaultExecutorService.isShutdown()) {
            sDefaultExecutorService.shutdown();
        }

        sDefaultExecutorService = executor;
        return true;
    }

    private DownloadExecutor() {
    }

    /**
     * 创建一个按需扩展的线程池，空闲线程在DEFAULT_IDLE_SECOND秒后回收。
     */
    private static ThreadPoolExecutor newFixedThreadPool(String caller) {
      // Zero core threads and a SynchronousQueue that holds nothing: each submit reuses an idle
      // thread or starts a new one, up to Integer.MAX_VALUE, and a thread idle for 60 seconds
      // ends.
      return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
              DEFAULT_IDLE_SECOND, TimeUnit.SECONDS,
              new SynchronousQueue<Runnable>(),
              new NamedThreadFactory(caller));
    }

    private static class NamedThreadFactory implements ThreadFactory {
      private final AtomicInteger threadCounter = new AtomicInteger(1);
      private final ThreadGroup threadGroup;
      private final String namePrefix;

      NamedThreadFactory(String name) {
        threadGroup = Thread.currentThread().getThreadGroup();
        // Thread names run NgDownload_<name>_Thread_1, _2 and so on, with a separate counter for
        // each factory.
        namePrefix = "NgDownload_" + name + "_Thread_";
      }

      public Thread newThread(Runnable runnable) {
        Thread t = new Thread(threadGroup, runnable,
                namePrefix + threadCounter.getAndIncrement(), 0);
        // A new thread inherits daemon status and priority from the thread that creates it; these
        // resets make every pool thread non-daemon and of normal priority.
        if (t.isDaemon()) {
          t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
          t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
      }
    }
}
