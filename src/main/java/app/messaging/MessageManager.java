/*
 * Keeps a registry that maps channel ids to Channel objects and delivers a message to the one
 * channel registered under a given id by calling its onMessage. register and unregister change the
 * map under the manager's lock, while dispatch holds the lock only for the lookup. Each method
 * first offers its call to the static $surgeonFlag handler.
 */
package app.messaging;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息总管
 */
public class MessageManager {
    private static transient ISurgeon $surgeonFlag;

    /**
     * One channel per id: registering a second channel with the same id replaces the first.
     */
    private final Map<String, Channel> channels = new HashMap<>();

    /**
     * 消息调度，将指定的消息发送给指定的接收者Channel
     *
     * @param receiverChannelId 接收人Channel的ID
     * @param message           需要传递的消息对象
     */
    public void dispatch(String receiverChannelId, Object message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1500123443")) {
            surgeon.surgeon$dispatch("1500123443", new Object[]{this, receiverChannelId, message});
            return;
        }
        // 根据消息接收者channelId的值来查找对应的Channel对象
        if (TextUtils.isEmpty(receiverChannelId)) {

            // Null or empty ids deliver nothing and raise no error.
            return;
        }

        Channel receiver;
        synchronized (this) {
            receiver = channels.get(receiverChannelId);
        }
        // onMessage runs outside the lock, so a receiver can register, unregister or dispatch
        // again while handling a message.
        if (receiver != null) {
            receiver.onMessage(message);
        }
    }

    /**
     * 注册Channel到MessageManager中
     */
    public synchronized void register(Channel channel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "135651486")) {
            surgeon.surgeon$dispatch("135651486", new Object[]{this, channel});
            return;
        }

        String channelId = channel.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            channels.put(channelId, channel);
        }
    }

    /**
     * 从MessageManager中移除Channel，这样将无法再向该Channel发送消息
     *
     * @param channel 需要移除的Channel对象
     */
    public synchronized void unregister(Channel channel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1883429385")) {
            surgeon.surgeon$dispatch("-1883429385", new Object[]{this, channel});
            return;
        }

        String channelId = channel.getChannelId();

        if (!TextUtils.isEmpty(channelId)) {
            channels.remove(channelId);
        }
    }
}
