/*
 * Callbacks for message traffic, each taking the batch of messages sent, received or recalled in
 * one event.
 */
package cn.gardero.im.core.export.listener;

import java.util.List;

import cn.gardero.im.core.entity.MessageInfo;

/**
 * Hears messages sent, received and recalled.
 */
public interface OnMessageEventListener {
    void onSendMessage(List<MessageInfo> messages);

    void onReceiveMessage(List<MessageInfo> messages);

    void onRecallMessage(List<MessageInfo> messages);
}
