package stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Interval samples (milliseconds) gathered between two reports, read back as percentiles: the
 * 50th, 90th, 95th and 99th of the samples, each capped at the given ceiling.
 */
public class StatWindow {
    private static final float[] LEVELS = {0.5f, 0.9f, 0.95f, 0.99f};

    private final List<Long> samples = new ArrayList<>();

    public synchronized void add(long value) {
        samples.add(value);
    }

    public synchronized void reset() {
        samples.clear();
    }

    /** Percentiles of the last count samples (all when count is 0 or more than there are); zeros when empty. */
    public synchronized float[] percentiles(int count, long ceiling) {
        float[] out = new float[LEVELS.length];
        int size = samples.size();
        if (size == 0) {
            return out;
        }
        int n = count <= 0 || count > size ? size : count;
        List<Long> sorted = new ArrayList<>(samples.subList(size - n, size));
        Collections.sort(sorted);
        for (int i = 0; i < LEVELS.length; i++) {
            int index = Math.min(n - 1, (int) Math.ceil(LEVELS[i] * n) - 1);
            out[i] = Math.min(sorted.get(Math.max(0, index)), ceiling);
        }
        return out;
    }
}
