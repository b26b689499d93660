/*
 * Wraps a DataCallback so that its onData or onFailure runs on a Handler's looper thread. When the
 * caller is already on that thread, or no Handler is set, it calls straight through. An instance
 * is armed with resume and disarmed with recycle, and resume refuses to rearm until recycle has
 * cleared both fields. The afterDispatch hook follows every delivered event, whether direct or
 * through the single reused DataEventTask, and it also runs when no callback is set.
 */
package app.symera;

import android.os.Handler;

import callback.DataCallback;
import pool.Recyclable;

public class DataCallbackProxy<T> implements DataCallback<T>, Recyclable {

    private volatile DataCallback<T> callback;
    private volatile Handler handler;

    /**
     * One task per proxy: each cross-thread call overwrites its fields before posting it, rather
     * than allocating a new task.
     */
    private final DataEventTask<T> event = new DataEventTask<>(this);

    public DataCallbackProxy() {
    }

    @Override
    public void onFailure(int code, String message, Object... args) {
        if (callback == null) {
            afterDispatch();
        } else {
            if (handler != null) {
                if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                    // 切换线程
                    handler.post(event.set(code, message, args));
                    return;
                }
            }
            callback.onFailure(code, message, args);
            afterDispatch();
        }
    }

    public DataCallbackProxy<T> resume(Handler handler, final DataCallback<T> callback) {
        // Either field still being set means the previous use was not recycled; for example,
        // resume(h, cb) called twice in a row throws on the second call.
        if (null != this.handler || null != this.callback) {
            throw new IllegalStateException("can't resume before recycle!");
        } else {
            this.handler = handler;
            this.callback = callback;
        }
        return this;
    }

    @Override
    public void onData(T t) {
        // With no callback the data is dropped, but afterDispatch still runs, so the hook fires
        // once per event either way.
        if (callback == null) {
            afterDispatch();
        } else {
            if (handler != null) {
                if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                    // 切换线程
                    handler.post(event.setData(t));
                    return;
                }
            }
            callback.onData(t);
            afterDispatch();
        }
    }

    @Override
    public void recycle() {
        this.callback = null;
        this.handler = null;
    }

    // Hook invoked after each dispatch; subclasses may override.
    protected void afterDispatch() {
    }

    private static class DataEventTask<T> implements Runnable {

        private volatile int code;
        private volatile String message;
        private volatile Object[] args;
        private volatile boolean onlySuccess = false;
        private volatile T data;
        private final DataCallbackProxy<T> owner;

        public DataEventTask(DataCallbackProxy<T> outer) {
            this.owner = outer;
        }

        public DataEventTask<T> set(int code, String message, Object... args) {
            this.code = code;
            this.message = message;
            this.args = args;
            onlySuccess = false;
            return this;
        }

        public DataEventTask<T> setData(T data) {
            // The failure fields are blanked so that the task carries only the data, and
            // onlySuccess makes run choose onData.
            this.code = 0;
            this.message = "";
            this.args = null;
            this.data = data;
            onlySuccess = true;
            return this;
        }

        @Override
        public void run() {
            // run reads the owner's callback at the moment it executes, not the one that was set
            // when the task was posted.
            if (onlySuccess) {
                owner.callback.onData(data);
            } else {
                owner.callback.onFailure(code, message, args);
            }
            owner.afterDispatch();
        }
    }
}
