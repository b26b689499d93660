package cn.gardero.im.core.callback;

/**
 * An IDataCallback that also hears the progress (0..100) of an upload or send.
 */
public interface RequestCallback<T> extends IDataCallback<T> {
    void onProgress(int progress);
}
