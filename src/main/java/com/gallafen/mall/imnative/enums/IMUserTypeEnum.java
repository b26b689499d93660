package com.gallafen.mall.imnative.enums;

/**
 * Who signs in to the legacy customer-service IM server (Authorise.userType); the app's user is
 * TYPE_OTHER, the side that is not customer service.
 */
public enum IMUserTypeEnum {

    TYPE_OTHER("other", "用户");

    private final String value;
    private final String description;

    IMUserTypeEnum(String value, String description) {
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
