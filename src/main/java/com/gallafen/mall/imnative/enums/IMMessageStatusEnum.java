/*
 * Gives each of the five send states of a legacy IM message a fixed integer code from 0 to 4 and a
 * label; the codes match declaration order, but getCode, not ordinal, is the value to compare.
 */
package com.gallafen.mall.imnative.enums;

/**
 * Send status of a legacy customer-service IM message (IMMessage.status).
 */
public enum IMMessageStatusEnum {

    STATUS_SEND_START(0, "发送中"),
    STATUS_SEND_SUCCESS(1, "发送成功"),
    STATUS_SEND_FAIL(2, "发送失败"),
    STATUS_SEND_RECEIVERED(3, "已送达"),
    STATUS_SEND_TIMEOUT(4, "发送超时");

    private final Integer code;
    private final String description;

    IMMessageStatusEnum(Integer code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
