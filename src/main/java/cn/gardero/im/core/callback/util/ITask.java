package cn.gardero.im.core.callback.util;

import cn.gardero.im.core.callback.IDataCallback;

/**
 * The work that OnlyOneTaskUtil runs once for all callers of one key.
 */
public interface ITask<K, R> {
    void execute(K key, IDataCallback<R> callback);
}
