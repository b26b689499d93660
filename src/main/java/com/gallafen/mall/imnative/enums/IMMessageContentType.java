/*
 * Each legacy content type carries a fixed numeric code and a Chinese label, both set once by the
 * constructor.
 */
package com.gallafen.mall.imnative.enums;

/**
 * Content types of a legacy customer-service IM message (msgType).
 */
public enum IMMessageContentType {

    /**
     * Codes 1 to 3 follow declaration order: each is its ordinal plus one.
     */
    TYPE_TEXT(1, "文本"),
    TYPE_IMAGE(2, "图片"),
    TYPE_HTML(3, "富文本");

    private final Integer code;
    private final String description;

    IMMessageContentType(Integer code, String description) {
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
