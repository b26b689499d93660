/*
 * Relays plain data and named requests to a wrapped DataReceiver, running the listener on a
 * Handler's looper thread. Without a Handler it calls through at once. With one, it fills a
 * ReceiveEventTask from the holder and either posts it, when called from another thread, or runs
 * it inline on the looper thread. The task picks the listener method by whether requestName is
 * empty, then releases itself.
 */
package app.symera;

import android.os.Handler;
import android.text.TextUtils;

import pool.CallbackHolder;
import pool.Generator;
import pool.Recyclable;
import receiver.DataReceiver;

public class DataReceiverProxy implements DataReceiver {

    private final Handler handler;
    private final DataReceiver listener;
    private final CallbackHolder<ReceiveEventTask> pool;

    public DataReceiverProxy(Handler handler, DataReceiver listener) {
        this.handler = handler;
        this.listener = listener;
        // The holder is built here with a size argument of 6, where the other proxies in this
        // package use 2.
        pool = new CallbackHolder<>(6, new Generator<ReceiveEventTask>() {
            @Override
            public ReceiveEventTask generate() {
                return new ReceiveEventTask(DataReceiverProxy.this.pool, DataReceiverProxy.this.listener);
            }
        });
    }

    @Override
    public void onReceiveData(byte[] data) {
        if (handler == null) {
            listener.onReceiveData(data);
        } else {
            ReceiveEventTask task = pool.obtain();
            task.data = data;
            // recycle clears only data, so requestName is reset here; a name left over from an
            // earlier onReceiveReq would otherwise make run call onReceiveReq.
            task.requestName = null;
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                // 切换线程
                handler.post(task);
            } else {
                task.run();
            }
        }
    }

    @Override
    public void onReceiveReq(String requestName, byte[] data) {
        if (handler == null) {
            listener.onReceiveReq(requestName, data);
        } else {
            ReceiveEventTask task = pool.obtain();
            task.requestName = requestName;
            task.data = data;
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                // 切换线程
                handler.post(task);
            } else {
                task.run();
            }
        }
    }

    private static class ReceiveEventTask implements Runnable, Recyclable {

        private final CallbackHolder<ReceiveEventTask> pool;
        private final DataReceiver listener;

        private byte[] data;
        private String requestName;

        public ReceiveEventTask(CallbackHolder<ReceiveEventTask> pool, DataReceiver listener) {
            this.pool = pool;
            this.listener = listener;
        }

        @Override
        public void run() {
            // TextUtils.isEmpty treats null and "" alike, so an onReceiveReq call with an empty
            // name is delivered as onReceiveData.
            if (TextUtils.isEmpty(requestName)) {
                listener.onReceiveData(data);
            } else {
                listener.onReceiveReq(requestName, data);
            }
            pool.release(this);
        }

        @Override
        public void recycle() {
            // Drops the byte array reference so that a task waiting to be reused does not keep the
            // received data alive.
            this.data = null;
        }
    }
}
