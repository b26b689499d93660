/*
 * Wraps an IntegerCallback so that its success value and errors are delivered on the thread of a
 * given Handler's Looper. setBooleanCallback, despite its name, stores the handler and an
 * IntegerCallback target and must be called first. onSuccess and onError then run the target
 * directly when the handler is null or the caller is already on the looper thread. Otherwise they
 * post a RunnableProxy carrying the Integer or the error fields, which replays the call when the
 * handler runs it. Before a target is set, calls return without effect.
 */
package cn.selberix.ieu.member.base.tools.callback;

import android.os.Handler;

import cn.selberix.ieu.member.base.export.callback.IntegerCallback;

/**
 * 将错误回调和成功回调，调用到指定的线程
 */
public class HandlerIntegerCallback extends IntegerCallback {

    private volatile Handler handler;
    private volatile IntegerCallback booleanCallback;

    private final RunnableProxy runnableProxy = new RunnableProxy(this);

    /**
     * Fails with IllegalStateException if either the handler or the target is already non-null, so
     * a wrapper can be bound only once. Returns this so it can be chained.
     */
    public HandlerIntegerCallback setBooleanCallback(Handler handler, IntegerCallback booleanCallback) {
        if (this.handler != null || this.booleanCallback != null) {
            throw new IllegalStateException("can't resume before recycle!");
        }
        this.handler = handler;
        this.booleanCallback = booleanCallback;
        return this;
    }



    @Override
    public void onError(String code, String errorMsg, Object... extra) {
        if (this.booleanCallback == null) {
            return;
        }
        // Posting is needed only off the looper thread. A direct call on that thread runs before
        // any earlier posts still queued.
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            handler.post(new RunnableProxy(this).error(code, errorMsg, extra));
        }else {
            this.booleanCallback.onError(code, errorMsg, extra);
        }
    }

    @Override
    public void onSuccess(Integer integer) {
        if (this.booleanCallback == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            // A new proxy per post keeps each Integer, for example successes of 3 and then 5
            // queued together, paired with its own replay.
            handler.post(new RunnableProxy(this).success(integer));
        }else {
            this.booleanCallback.onSuccess(integer);
        }
    }

    public static class RunnableProxy implements Runnable{

        private volatile String code;
        private volatile String errorMsg;
        private volatile Object[] extra;
        private volatile Integer value;
        private volatile boolean success = false;
        private final HandlerIntegerCallback handlerBooleanCallback;

        public RunnableProxy(HandlerIntegerCallback handlerBooleanCallback) {
            this.handlerBooleanCallback = handlerBooleanCallback;
        }

        public RunnableProxy error(String code, String errorMsg, Object... extra) {
            this.code = code;
            this.errorMsg = errorMsg;
            this.extra = extra;
            this.success = false;
            return this;
        }
        /**
         * The value may be null; it is passed to onSuccess unchanged. The error fields are cleared
         * so run takes only the success branch.
         */
        public RunnableProxy success(Integer value) {
            this.code = "";
            this.value = value;
            this.errorMsg = "";
            this.extra = null;
            this.success = true;
            return this;
        }

        @Override
        public void run() {
            // booleanCallback is read through the wrapper when run executes, not when the post was
            // made.
            if (success){
                this.handlerBooleanCallback.booleanCallback.onSuccess(this.value);
                return ;
            }
            this.handlerBooleanCallback.booleanCallback.onError(this.code, this.errorMsg, this.extra);
        }
    }

}
