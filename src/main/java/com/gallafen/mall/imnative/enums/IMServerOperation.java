/*
 * Enumerates the message server's operation codes. Each request is positive and its response is
 * the negated code: send-message is 1 and -1, disconnect is 2 and -2.
 */
package com.gallafen.mall.imnative.enums;

/**
 * 消息服务器操作类型
 */
public enum IMServerOperation {
    OPERATION_SEND_MESSAGE_REQUEST(1, "发送消息请求"),
    OPERATION_SEND_MESSAGE_RESPONSE(-1, "发送消息响应"),
    OPERATION_DISCONNECT_REQUEST(2, "断开连接请求"),
    OPERATION_DISCONNECT_RESPONSE(-2, "断开连接响应");

    /**
     * These numbers overlap with the client operations, where 1 means authorise rather than send
     * message, so a code's meaning depends on which enum it is read from.
     */
    private short code;
    private String description;

    private IMServerOperation(int code, String description) {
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
