/*
 * Wraps an IDataCallback so that data and error notifications reach the target on the thread of a
 * given Handler's Looper. setDataCallback stores the handler and target and must come first.
 * onData and onError then call the target at once when there is no handler or the caller is on the
 * looper thread. Otherwise they post a RunnableProxy that holds the value or the error fields and
 * replays the call later. Until a target is set, notifications are ignored.
 */
package cn.selberix.ieu.member.base.tools.callback;

import android.os.Handler;

import cn.selberix.ieu.member.base.export.callback.IDataCallback;

/**
 * 将错误回调和成功回调，调用到指定的线程
 */
public class HandlerDataCallback<T> implements IDataCallback<T> {

    private volatile Handler handler;
    private volatile IDataCallback<T> dataCallback;

    private final RunnableProxy<T> runnableProxy = new RunnableProxy<>(this);

    /**
     * Throws IllegalStateException if a handler or target is already set, so each wrapper binds
     * once. A null handler means all calls stay on the caller's thread.
     */
    public HandlerDataCallback<T> setDataCallback(Handler handler, IDataCallback<T> dataCallback) {
        if (this.handler != null ||  this.dataCallback != null) {
            throw new IllegalStateException("can't resume before recycle!");
        }
        this.handler = handler;
        this.dataCallback = dataCallback;
        return this;
    }

    @Override
    public void onData(T t) {
        if (this.dataCallback == null) {
            return;
        }
        // The thread comparison decides between a synchronous call and a post. A call made on the
        // looper thread can therefore overtake earlier posts still waiting in the queue.
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            // Each post gets its own proxy, so a second onData sent before the first runs cannot
            // overwrite the first value.
            this.handler.post(new RunnableProxy<>(this).success(t));
        }else {
            this.dataCallback.onData(t);
        }
    }

    @Override
    public void onError(String code, String errorMsg, Object... extra) {
        if (this.dataCallback == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new RunnableProxy<>(this).error(code, errorMsg, extra));
        }else {
            this.dataCallback.onError(code, errorMsg, extra);
        }
    }

    public static class RunnableProxy<T> implements Runnable{

        private volatile String code;
        private volatile String errorMsg;
        private volatile Object[] extra;
        private volatile T data;
        private volatile boolean success = false;
        private final HandlerDataCallback<T> handlerDataCallback;

        public RunnableProxy(HandlerDataCallback<T> handlerDataCallback) {
            this.handlerDataCallback = handlerDataCallback;
        }

        public RunnableProxy<T> error(String code, String errorMsg, Object... extra) {
            this.code = code;
            this.errorMsg = errorMsg;
            this.extra = extra;
            this.success = false;
            return this;
        }
        /**
         * The error fields are reset to empty values and success is set to true, so run takes only
         * the data branch.
         */
        public RunnableProxy<T> success(T data) {
            this.code = "";
            this.errorMsg = "";
            this.extra = null;
            this.data = data;
            this.success = true;
            return this;
        }

        @Override
        public void run() {
            // dataCallback is read from the wrapper at run time, not captured when the post was
            // made.
            if (this.success){
                handlerDataCallback.dataCallback.onData(data);
                return ;
            }
            handlerDataCallback.dataCallback.onError(this.code, this.errorMsg, this.extra);
        }
    }

}
