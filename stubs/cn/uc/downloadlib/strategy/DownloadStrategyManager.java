/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.strategy;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/** Holds one retry strategy per download mode and the mode in use. */
public final class DownloadStrategyManager {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FAST = 1;

    @IntDef({MODE_NORMAL, MODE_FAST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadMode {
    }

    private static final DownloadStrategyManager INSTANCE = new DownloadStrategyManager();
    private final Map<Integer, IStrategy> strategies = new HashMap<>();
    private int mode = MODE_NORMAL;

    private DownloadStrategyManager() {
        strategies.put(MODE_NORMAL, new LinearStrategy(3, 1000));
        strategies.put(MODE_FAST, new LinearStrategy(1, 0));
    }

    public static DownloadStrategyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomStrategy(@DownloadMode int mode, IStrategy strategy) {
        if (strategy != null) {
            strategies.put(mode, strategy);
        }
    }

    public synchronized void switchDownloadMode(@DownloadMode int mode) {
        if (strategies.containsKey(mode)) {
            this.mode = mode;
        }
    }

    public synchronized IStrategy getCurrentStrategy() {
        return strategies.get(mode);
    }

    private static final class LinearStrategy implements IStrategy {
        private final int maxRetryTimes;
        private final long stepMillis;

        LinearStrategy(int maxRetryTimes, long stepMillis) {
            this.maxRetryTimes = maxRetryTimes;
            this.stepMillis = stepMillis;
        }

        @Override
        public int getMaxRetryTimes() {
            return maxRetryTimes;
        }

        @Override
        public long getRetryDelay(int retryCount) {
            return stepMillis * retryCount;
        }
    }
}
