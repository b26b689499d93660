/*
 * Enumerates the client's IM operation codes. Each request has a positive code and its response
 * carries the same number negated, so the response to request n is -n (authorise 1 and -1,
 * wait-message 6 and -6). Each constant also holds a Chinese description label.
 */
package com.gallafen.mall.imnative.enums;

public enum IMClientOperation {
    OPERATION_AUTHORISE_REQUEST(1, "认证请求"),
    OPERATION_AUTHORISE_RESPONSE(-1, "认证响应"),
    OPERATION_SEND_MESSAGE_REQUEST(2, "发送消息请求"),
    OPERATION_SEND_MESSAGE_RESPONSE(-2, "发送消息响应"),
    OPERATION_GET_HISTORY_MESSAGE_REQUEST(3, "获取历史消息请求"),
    OPERATION_GET_HISTORY_MESSAGE_RESPONSE(-3, "获取历史消息响应"),
    OPERATION_HEART_BEAT_REQUEST(4, "心跳请求"),
    OPERATION_HEART_BEAT_RESPONSE(-4, "心跳响应"),
    OPERATION_OFFLINE_REQUEST(5, "离线请求"),
    OPERATION_OFFLINE_RESPONSE(-5, "离线响应"),
    OPERATION_WAIT_MESSAGE_REQUEST(6, "等待消息请求"),
    OPERATION_WAIT_MESSAGE_RESPONSE(-6, "等待消息响应");

    /**
     * Stored as a short although the constructor takes an int. The cast keeps the values 1 to 6
     * and -1 to -6 unchanged.
     */
    private short code;
    private String description;

    private IMClientOperation(int code, String description) {
        this.code = (short) code;
        this.description = description;
    }

    public short getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
