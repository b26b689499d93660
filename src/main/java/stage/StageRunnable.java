package stage;

/** Called with a launch stage after it has been scheduled; see {@link executor.StageRunnable}. */
public interface StageRunnable<K, V> extends executor.StageRunnable<K, V> {
}
