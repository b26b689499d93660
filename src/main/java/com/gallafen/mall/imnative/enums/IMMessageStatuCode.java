/*
 * Pairs the status string of a legacy IM response body with a readable label; "200" is the only
 * value and marks success.
 */
package com.gallafen.mall.imnative.enums;

/**
 * Status of a legacy IM server response body.
 */
public enum IMMessageStatuCode {

    STATU_SUCCESS("200", "成功");

    private final String value;
    private final String description;

    IMMessageStatuCode(String value, String description) {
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
