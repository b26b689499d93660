// Stand-in for the MTOP SDK (mtopsdk): the SDK's shared worker pool (requests and cache writes).
package mtopsdk.mtop.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MtopSDKThreadPoolExecutorFactory {
    private static volatile ThreadPoolExecutor defaultExecutor;

    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (defaultExecutor == null) {
            synchronized (MtopSDKThreadPoolExecutorFactory.class) {
                if (defaultExecutor == null) {
                    final AtomicInteger n = new AtomicInteger();
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), r -> {
                                Thread t = new Thread(r, "mtopsdk-" + n.incrementAndGet());
                                t.setDaemon(true);
                                return t;
                            });
                    executor.allowCoreThreadTimeOut(true);
                    defaultExecutor = executor;
                }
            }
        }
        return defaultExecutor;
    }
}
