/*
 * Joins a named channel on construction and uses the shared MessageChannelManager to send and
 * receive messages; incoming messages go to whatever callback is current.
 */
package app.message;

import android.content.Context;

import com.taobao.weaver.broadcast.MessageCallback;

public class MessageSubscriber {
    private final String channel;
    private MessageCallback callback;
    /**
     * Starts true because the constructor registers at once; unregister clears it, so repeat calls
     * do nothing.
     */
    private boolean registered;
    private final Context context;

    public MessageSubscriber(Context context, String channel, MessageCallback callback) {
        this.context = context;
        this.channel = channel;
        this.callback = callback;
        registered = true;
        MessageChannelManager.getInstance(this.context).register(this);
    }

    public void unregister() {
        if (registered) {
            MessageChannelManager.getInstance(this.context).unregister(this);
            registered = false;
        }
    }

    public final void deliver(Object message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    /**
     * Leaves the channel when the object is finalized, although the weak references already let
     * the manager skip a collected subscriber.
     */
    @Override
    protected void finalize() throws Throwable {
        unregister();
        super.finalize();
    }

    public String getChannel() {
        return channel;
    }

    public void post(Object message) {
        MessageChannelManager.getInstance(this.context).publish(this, message);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }
}
