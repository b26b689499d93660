package perf;

/** Render performance options of a page engine; release frees what they hold. */
public class PerfOptimizer {
    private final PerfOptConfig mConfig;

    public PerfOptimizer(PerfOptConfig config) {
        this.mConfig = config;
    }

    public PerfOptConfig getConfig() {
        return mConfig;
    }

    public void release() {
    }

    /** Which optimisations a page asks for. */
    public static class PerfOptConfig {
        public boolean preCreateViews;
    }
}
