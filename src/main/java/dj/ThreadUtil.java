package dj;

/** Main-thread and background work; see {@link executor.ThreadUtils}. */
public class ThreadUtil extends executor.ThreadUtils {
}
