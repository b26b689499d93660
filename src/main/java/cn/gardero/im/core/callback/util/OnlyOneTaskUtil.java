/*
 * Collapses overlapping requests into one run: each caller adds its callback to a shared static
 * map, and only a caller that finds the map empty starts the task. When the task reports data or
 * an error, the result goes to every callback registered by then, and the map is cleared so the
 * next caller starts a fresh run. The key is passed to the task but plays no part in deciding
 * whether a run is in progress, so requests with different keys share a run. Both entry methods
 * have the same body and use the same map.
 */
package cn.gardero.im.core.callback.util;

import cn.gardero.im.core.callback.IDataCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OnlyOneTaskUtil {

    /**
     * The callback is its own key, so adding one callback twice during a run stores it once and
     * notifies it once.
     */
    private static final ConcurrentHashMap<Object, IDataCallback<?>> executeTask = new ConcurrentHashMap<Object, IDataCallback<?>>();

    public static <K, R> void runOneSameTime(final K key, IDataCallback<R> callback, ITask<K, R> task) {
        // The emptiness check and the put share one lock, so a caller registers and then either
        // returns or goes on to start the task.
        synchronized (executeTask) {
            boolean running = !executeTask.isEmpty();
            executeTask.put(callback, callback);
            if (running) {
                return;
            }
        }

        task.execute(key, new IDataCallback<R>() {

            // snapshot of the waiting callbacks, then drop them all
            public List<IDataCallback<R>> copy() {
                List<IDataCallback<R>> list = new ArrayList<IDataCallback<R>>();
                synchronized (executeTask) {
                    // The raw cast lets the wildcard-typed values go into the list. Clearing under
                    // the same lock means any caller arriving after this point sees an empty map
                    // and starts a new task.
                    list.addAll((Collection) executeTask.values());
                    executeTask.clear();
                    return list;
                }
            }

            @Override
            public void onData(R r) {
                List<IDataCallback<R>> copy = copy();
                for (IDataCallback<R> callback : copy) {
                    callback.onData(r);
                }
            }

            @Override
            public void onError(int code, String errorMsg, Object... extra) {
                List<IDataCallback<R>> copy = copy();
                for (IDataCallback<R> callback : copy) {
                    callback.onError(code, errorMsg, extra);
                }
            }
        });
    }

    public static <K, R> void runOneSameTime2(final K key, IDataCallback<R> callback, ITask<K, R> task) {
        synchronized (executeTask) {
            boolean running = !executeTask.isEmpty();
            executeTask.put(callback, callback);
            if (running) {
                return;
            }
        }

        task.execute(key, new IDataCallback<R>() {

            // snapshot of the waiting callbacks, then drop them all
            public List<IDataCallback<R>> copy() {
                List<IDataCallback<R>> list = new ArrayList<IDataCallback<R>>();
                synchronized (executeTask) {
                    list.addAll((Collection) executeTask.values());
                    executeTask.clear();
                    return list;
                }
            }

            @Override
            public void onData(R r) {
                List<IDataCallback<R>> copy = copy();
                for (IDataCallback<R> callback : copy) {
                    callback.onData(r);
                }
            }

            @Override
            public void onError(int code, String errorMsg, Object... extra) {
                List<IDataCallback<R>> copy = copy();
                for (IDataCallback<R> callback : copy) {
                    callback.onError(code, errorMsg, extra);
                }
            }
        });
    }

}
