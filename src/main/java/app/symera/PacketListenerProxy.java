/*
 * Forwards packet success and failure events to a wrapped PacketListener, on the Handler's looper
 * thread when a Handler is given. Each event takes a PacketEventTask from a holder made with a
 * size argument of 2 and fills it through set or setPacketOnly. The task is posted when the caller
 * is on another thread and run inline on the looper thread. Without a Handler the listener is
 * called directly. After calling the listener, the task releases itself back to the holder.
 */
package app.symera;

import android.os.Handler;

import cn.selberix.ucc.core.export.entity.Packet;
import pool.CallbackHolder;
import pool.Generator;
import pool.Recyclable;
import transport.PacketListener;

public class PacketListenerProxy implements PacketListener {

    private final Handler handler;
    private final CallbackHolder<PacketEventTask> pool;
    private final PacketListener listener;

    public PacketListenerProxy(Handler handler, PacketListener listener) {
        this.handler = handler;
        this.listener = listener;
        pool = new CallbackHolder<>(2, new Generator<PacketEventTask>() {
            @Override
            public PacketEventTask generate() {
                return new PacketEventTask(PacketListenerProxy.this.pool, PacketListenerProxy.this.listener);
            }
        });
    }

    @Override
    public void onFailure(Packet packet, int code, String message) {
        if (handler == null) {
            listener.onFailure(packet, code, message);
        } else {
            PacketEventTask task = pool.obtain();
            // set clears packetOnly, so run routes this task to onFailure with the given packet,
            // code and message.
            task.set(packet, code, message);
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                // 切换线程
                handler.post(task);
            } else {
                task.run();
            }
        }
    }

    @Override
    public void onSuccess(Packet packet) {
        if (handler == null) {
            listener.onSuccess(packet);
        } else {
            PacketEventTask task = pool.obtain();
            // setPacketOnly zeroes code and empties message, leaving packet as the only payload,
            // and makes run call onSuccess.
            task.setPacketOnly(packet);
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                // 切换线程
                handler.post(task);
            } else {
                task.run();
            }
        }
    }

    private static class PacketEventTask implements Runnable, Recyclable {

        private final CallbackHolder<PacketEventTask> pool;
        private final PacketListener listener;

        /**
         * These fields are volatile because they are written on the calling thread and read by run
         * on the looper thread.
         */
        private volatile Packet packet;
        private volatile int code;
        private volatile String message;
        private volatile boolean packetOnly = false;

        public PacketEventTask(CallbackHolder<PacketEventTask> pool, PacketListener listener) {
            this.pool = pool;
            this.listener = listener;
        }

        public PacketEventTask set(Packet packet, int code, String message) {
            this.code = code;
            this.message = message;
            this.packet = packet;
            this.packetOnly = false;
            return this;
        }

        public PacketEventTask setPacketOnly(Packet packet) {
            this.code = 0;
            this.message = "";
            this.packet = packet;
            this.packetOnly = true;
            return this;
        }

        @Override
        public void run() {
            if (packetOnly) {
                listener.onSuccess(packet);
            } else {
                listener.onFailure(packet, code, message);
            }
            pool.release(this);
        }

        @Override
        public void recycle() {
            // Resets all four payload fields, so a reused task keeps nothing from its earlier
            // event until set or setPacketOnly refills it.
            this.packet = null;
            this.code = 0;
            this.message = "";
            packetOnly = false;
        }
    }
}
