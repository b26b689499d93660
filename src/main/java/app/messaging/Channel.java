/*
 * Named endpoint on a MessageManager bus: a channel sends to another channel by id through the
 * manager, and can fan one message out to every channel listed as its observer. Delivery ends in
 * onMessage on the receiving channel, whose body is empty here so that subclasses can supply the
 * handling. The observer list is guarded by the channel's own lock, and posting copies it first so
 * that sends run outside the lock. Each method first offers its call to the static $surgeonFlag
 * handler through InstrumentAPI.support.
 */
package app.messaging;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    private static transient ISurgeon $surgeonFlag;

    private final MessageManager messageManager;
    private final String channelId;
    /**
     * Duplicates are allowed, so a channel added twice receives each notification twice.
     */
    private final List<Channel> observers = new ArrayList<>();
    private JSONObject extParams;

    public Channel(String channelId,
                   MessageManager messageManager) {
        // The constructor does not register with the manager; until MessageManager.register is
        // called with this channel, messages sent to its id are dropped.
        this.messageManager = messageManager;
        this.channelId = channelId;
    }

    /**
     * 添加到channel的观察者列表，这样他就可以订阅本Channel的消息
     *
     * @param channel 需要添加(订阅)为观察者的Channel对象引用
     */
    public synchronized void addObserver(Channel channel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-743331939")) {
            surgeon.surgeon$dispatch("-743331939", new Object[]{this, channel});
            return;
        }

        if (channel != null) {
            observers.add(channel);
        }
    }

    /**
     * 向Channel的Observers发送消息
     */
    public void postNotification(Object message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1647145105")) {
            surgeon.surgeon$dispatch("1647145105", new Object[]{this, message});
            return;
        }
        // 将消息发送给所有订阅者Channel
        List<Channel> snapshot;
        synchronized (this) {
            // Copying under the lock lets delivery run unlocked, so an onMessage that adds or
            // removes observers on this channel cannot throw ConcurrentModificationException from
            // this loop.
            snapshot = new ArrayList<>(observers);
        }
        for (Channel observer : snapshot) {
            // Sends by the observer's id, not to the object itself: whichever channel the manager
            // holds under that id receives the message, and nothing happens if none is registered.
            postMessage(observer.channelId, message);
        }
    }

    /**
     * 从channel的观察者列表中删除，此后这个被删除掉的channel将不再接收本channel发出的消息
     *
     * @param channel 需要移除的Channel对象
     */
    public synchronized void removeObserver(Channel channel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1413344208")) {
            surgeon.surgeon$dispatch("1413344208", new Object[]{this, channel});
            return;
        }

        if (channel != null) {
            // Removes only the first matching entry; Channel does not override equals, so matching
            // is by identity.
            observers.remove(channel);
        }
    }

    /***
     * 销毁一个Channel，从MessageManager中删除自己
     */
    public void close() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "467153234")) {
            surgeon.surgeon$dispatch("467153234", new Object[]{this});
            return;
        }

        // The manager removes by id, so if a different channel is registered under the same id,
        // that one is removed; this channel's own observers are left as they are.
        messageManager.unregister(this);
    }

    /**
     * 获取当前Channel的ID
     *
     * @return Channel的ID
     */
    public String getChannelId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1806403688")) {
            return (String) surgeon.surgeon$dispatch("1806403688", new Object[]{this});
        }

        return channelId;
    }

    /**
     * 获取扩展参数
     *
     * @return 扩展参数
     */
    public JSONObject getExtParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1694476241")) {
            return (JSONObject) surgeon.surgeon$dispatch("-1694476241", new Object[]{this});
        }

        return extParams;
    }

    public MessageManager getMessageManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-805928888")) {
            return (MessageManager) surgeon.surgeon$dispatch("-805928888", new Object[]{this});
        }

        return messageManager;
    }

    /**
     * Channel接收到消息的时候调用，用于外部覆盖实现自己的消息处理逻辑
     *
     * @param message 来自其他地方的消息
     */
    public void onMessage(Object message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-94955266")) {
            surgeon.surgeon$dispatch("-94955266", new Object[]{this, message});
        }
        // to be override by subclasses
    }

    /**
     * 向指定的Channel发送消息
     *
     * @param targetChannelId 需要指定接收消息的Channel ID
     * @param message         需要发送的消息
     */
    public void postMessage(String targetChannelId, Object message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2047369335")) {
            surgeon.surgeon$dispatch("-2047369335", new Object[]{this, targetChannelId, message});
            return;
        }

        // Delivery is synchronous: the target's onMessage runs on this thread before the call
        // returns.
        messageManager.dispatch(targetChannelId, message);
    }
}
