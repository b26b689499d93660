package thread;

/** Hands tasks to the main thread; see {@link executor.MainThreadExecutor}. */
public class MainThreadExecutor extends executor.MainThreadExecutor {
}
