package com.gallafen.mall.imnative.enums;

/**
 * Side of an order that a legacy customer-service dialog is with (the chat page's "dialogType").
 */
public enum DialogTypeEnum {

    BUYER(1, "买家"),
    SELLER(2, "卖家");

    private final Integer value;
    private final String description;

    DialogTypeEnum(Integer value, String description) {
        this.value = value;
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
