/*
 * Delivers a PacketResultCallback's results on a Handler's looper thread: either a failure with a
 * packet, code and message, or a success with an inbound and an outbound packet. The proxy is
 * armed by resume and cleared by recycle, and resume throws while either field is still set. Calls
 * from another thread post the single reused PacketResultEventTask. Calls on the looper thread, or
 * with no Handler, invoke the callback directly. afterDispatch follows each delivery, including
 * calls that find no callback.
 */
package app.symera;

import android.os.Handler;

import cn.selberix.ucc.core.export.entity.Packet;
import pool.Recyclable;
import callback.PacketResultCallback;

public class PacketResultProxy implements PacketResultCallback, Recyclable {

    private volatile PacketResultCallback callback;
    private volatile Handler handler;

    private final PacketResultEventTask event = new PacketResultEventTask(this);

    @Override
    public void onFailure(Packet packet, int code, String message) {
        // The early return keeps a missing callback from reaching the direct call below, while
        // afterDispatch still fires.
        if (callback == null) {
            afterDispatch();
            return;
        }
        if (handler != null) {
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                // 切换线程
                handler.post(event.set(packet, code, message));
                return;
            }
        }
        callback.onFailure(packet, code, message);
        afterDispatch();
    }

    @Override
    public void onSuccess(Packet inPacket, Packet outPacket) {
        if (callback == null) {
            afterDispatch();
            return;
        }
        if (handler != null) {
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                // 切换线程
                handler.post(event.setSuccess(inPacket, outPacket));
                return;
            }
        }
        callback.onSuccess(inPacket, outPacket);
        afterDispatch();
    }

    public PacketResultProxy resume(Handler handler, PacketResultCallback callback) {
        // Both fields null is the recycled state, and a newly constructed instance also starts in
        // it, so the first resume succeeds.
        if (null != this.handler || null != this.callback) {
            throw new IllegalStateException("can't resume before recycle!");
        } else {
            this.handler = handler;
            this.callback = callback;
        }
        return this;
    }

    @Override
    public void recycle() {
        this.callback = null;
        this.handler = null;
    }

    // Hook invoked after each dispatch; subclasses may override.
    protected void afterDispatch() {
    }

    private static class PacketResultEventTask implements Runnable {

        private volatile int code;
        private volatile String message;
        private volatile Packet packet;
        private volatile Packet secondPacket;
        private volatile boolean onlySuccess = false;
        private final PacketResultProxy owner;

        public PacketResultEventTask(PacketResultProxy outer) {
            this.owner = outer;
        }

        /**
         * secondPacket is left unchanged here because the failure branch of run never reads it.
         */
        public PacketResultEventTask set(Packet packet, int code, String message) {
            this.packet = packet;
            this.code = code;
            this.message = message;
            onlySuccess = false;
            return this;
        }

        /**
         * inPacket goes to packet and outPacket to secondPacket; run passes them back to onSuccess
         * in that same order.
         */
        public PacketResultEventTask setSuccess(Packet inPacket, Packet outPacket) {
            this.code = 0;
            this.message = "";
            this.packet = inPacket;
            this.secondPacket = outPacket;
            onlySuccess = true;
            return this;
        }

        @Override
        public void run() {
            if (onlySuccess) {
                owner.callback.onSuccess(packet, secondPacket);
            } else {
                owner.callback.onFailure(packet, code, message);
            }
            owner.afterDispatch();
        }
    }
}
