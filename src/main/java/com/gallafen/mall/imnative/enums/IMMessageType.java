package com.gallafen.mall.imnative.enums;

/**
 * Kind of a message sent to the legacy IM server (SendMessage.messageType).
 */
public enum IMMessageType {

    TYPE_CHAT("chat", "聊天消息");

    private final String value;
    private final String description;

    IMMessageType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
