/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.strategy;

/** How a task retries after a failed connection. */
public interface IStrategy {
    int getMaxRetryTimes();

    /** Milliseconds to wait before retry number retryCount (from 1). */
    long getRetryDelay(int retryCount);
}
