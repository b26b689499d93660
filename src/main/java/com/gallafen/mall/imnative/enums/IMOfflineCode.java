package com.gallafen.mall.imnative.enums;

/**
 * Why the legacy IM server closed a session (Offline.offlineCode); only a duplicate sign-in keeps the
 * client from signing in again.
 */
public enum IMOfflineCode {

    CODE_DUPLICATE_LOGIN("1", "被踢下线");

    private final String value;
    private final String description;

    IMOfflineCode(String value, String description) {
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
