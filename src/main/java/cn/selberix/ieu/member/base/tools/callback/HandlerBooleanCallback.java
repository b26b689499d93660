/*
 * Wraps a BooleanCallback so that its success and error notifications reach the target on the
 * thread of a given Handler's Looper. setBooleanCallback must be called first to store the handler
 * and the target. After that, onError and onSuccess call the target directly when no handler is
 * set or when already on the looper thread. Otherwise they post a RunnableProxy that holds the
 * arguments and replays the call when the handler runs it. Until a target is set, both
 * notifications are dropped.
 */
package cn.selberix.ieu.member.base.tools.callback;

import android.os.Handler;

import cn.selberix.ieu.member.base.export.callback.BooleanCallback;

/**
 * 将错误回调和成功回调，调用到指定的线程
 */
public class HandlerBooleanCallback extends BooleanCallback {

    private volatile Handler handler;
    private volatile BooleanCallback booleanCallback;

    private final RunnableProxy runnableProxy = new RunnableProxy(this);

    /**
     * Binds the handler and target once and throws IllegalStateException if either field is
     * already non-null. A null handler is accepted and makes every notification run on the
     * caller's thread. Returns this for chaining.
     */
    public HandlerBooleanCallback setBooleanCallback(Handler handler, BooleanCallback booleanCallback) {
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
        // Posting is needed only from a thread other than the looper's. On the looper thread the
        // call runs synchronously, so it can run ahead of notifications posted earlier that are
        // still queued.
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            // A new proxy per post lets two errors queued before either runs keep their own code,
            // message and extra.
            handler.post(new RunnableProxy(this).error(code, errorMsg, extra));
        }else {
            this.booleanCallback.onError(code, errorMsg, extra);
        }
    }


    @Override
    public void onSuccess() {
        if (this.booleanCallback == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            handler.post(new RunnableProxy(this).success());
        }else {
            this.booleanCallback.onSuccess();
        }
    }

    public static class RunnableProxy implements Runnable{

        private volatile String code;
        private volatile String errorMsg;
        private volatile Object[] extra;
        private volatile boolean success = false;
        private final HandlerBooleanCallback handlerBooleanCallback;

        public RunnableProxy(HandlerBooleanCallback handlerBooleanCallback) {
            this.handlerBooleanCallback = handlerBooleanCallback;
        }

        public RunnableProxy error(String code, String errorMsg, Object... extra) {
            this.code = code;
            this.errorMsg = errorMsg;
            this.extra = extra;
            this.success = false;
            return this;
        }
        public RunnableProxy success() {
            this.code = "";
            this.errorMsg = "";
            this.extra = null;
            this.success = true;
            return this;
        }

        @Override
        public void run() {
            // The target is read from the wrapper when the proxy runs, not when it was posted.
            if (success){
                this.handlerBooleanCallback.booleanCallback.onSuccess();
                return ;
            }
            this.handlerBooleanCallback.booleanCallback.onError(this.code, this.errorMsg, this.extra);
        }
    }

}
