/*
 * Extends Callback2 with progress reports carried as a Long value.
 */
package callback2

/**
 * 带进度的callback
 */
public interface ProgressCallback<T>: Callback2<T> {
    fun onProgress(progress: Long)
}
