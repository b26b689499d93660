/*
 * Process-wide singleton that sends each AgooMessage to the registered MessageListeners in the
 * order they were added. A message is forwarded only when it has a non-empty biz type or no
 * internal push data. Otherwise it is dropped without a log line.
 */
package com.gallafen.push.agoo;

import android.text.TextUtils;

import process.ProcessManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.push.api.model.AgooMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息分发器
 */
public class MessageDispatcher {
    private static transient ISurgeon $surgeonFlag;

    private static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1459954350")) {
            return (MessageDispatcher) surgeon.surgeon$dispatch("1459954350", new Object[0]);
        }
        // Created lazily on first call. The lock makes a thread that also saw null re-check before
        // creating, so only one instance is built.
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    private final List<MessageListener> listeners = new ArrayList<>();

    private MessageDispatcher() {
    }

    public void dispatch(final AgooMessage agooMessage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1441529263")) {
            surgeon.surgeon$dispatch("1441529263", new Object[]{this, agooMessage});
            return;
        }
        // For example, biz type "order" with push data is dispatched, an empty biz type with no
        // push data is dispatched, and an empty biz type with push data is dropped. A null message
        // throws NullPointerException here.
        if ((!TextUtils.isEmpty(agooMessage.getBizType())) || (agooMessage.internalPushData() == null)) {
            AgooLogger.logInfo(String.format("process: %s agooMessage: %s", ProcessManager.getInstance().getProcessName(), agooMessage.getMessageBody()));
            // Iterates the ArrayList directly. A listener that calls addListener from inside
            // dispatch makes the iterator throw ConcurrentModificationException.
            for (MessageListener listener : listeners) {
                listener.dispatch(agooMessage);
            }
        }
    }

    public void addListener(MessageListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "733969666")) {
            surgeon.surgeon$dispatch("733969666", new Object[]{this, listener});
            return;
        }
        // There is no duplicate check, so a listener added twice receives each message twice.
        listeners.add(listener);
    }
}
