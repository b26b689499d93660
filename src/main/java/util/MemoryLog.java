package util;

import android.util.Pair;

import java.util.ArrayDeque;
import java.util.List;

/**
 * The last lines that {@link Logger} wrote, with their times, kept in memory for the host to fetch.
 * Keeps nothing until a size is set; beyond the size the oldest line is dropped.
 */
public final class MemoryLog {

    private static final ArrayDeque<Pair<Long, String>> LINES = new ArrayDeque<>();

    private static int size;

    private MemoryLog() {
    }

    public static synchronized void setSize(int maxLines) {
        size = Math.max(0, maxLines);
        while (LINES.size() > size) {
            LINES.pollFirst();
        }
    }

    static synchronized void add(String line) {
        if (size == 0) {
            return;
        }
        if (LINES.size() == size) {
            LINES.pollFirst();
        }
        LINES.addLast(new Pair<>(System.currentTimeMillis(), line));
    }

    /**
     * Appends the kept lines, oldest first, to out and forgets them.
     */
    public static synchronized void fetchAndClear(List<Pair<Long, String>> out) {
        out.addAll(LINES);
        LINES.clear();
    }
}
