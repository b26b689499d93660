/*
 * Sink to which StatManager hands merged event maps, background tasks, flush requests and
 * teardown.
 */
package app.stats;

import java.util.Map;

/**
 * 统计数据写入的接口
 *
 */
public interface StatChannel {

    void report(Map<String, Object> params, boolean isForceCommit);

    void postTask(Runnable runnable);

    void reportNow(Map<String, Object> params, boolean isForceCommit);

    void destroy();

    void flushLog();
}
