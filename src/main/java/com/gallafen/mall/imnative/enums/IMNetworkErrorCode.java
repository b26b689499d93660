/*
 * Lists network and authentication error codes as numeric strings from 1000000 to 1000009, each
 * paired with a Chinese description.
 */
package com.gallafen.mall.imnative.enums;

/**
 * 网络错误code码
 *
 */
public enum IMNetworkErrorCode {

    NETWORK_CONNECT_TIMEOUT("1000000", "连接超时"),
    NETWORK_CONNECT_UNKONW_ERROR("1000001", "未知连接错误"),
    NETWORK_UNCONNECT("1000002", "未连接服务器"),
    NETWORK_NON("1000003", "无网络"),
    NETWORK_DUPLICATE_LOGIN("1000004", "被踢下线"),
    WRITE_DATA_ERROR_PARAM("1000005", "参数错误"),
    AUTHOR_ING("1000006", "已认证或正在认证"),
    AUTHOR_EXCEPTION("1000007", "认证异常"),
    RECEIVE_ERROR_DATA("1000008", "收到错误的数据"),
    CONNECT_EXCEPTION("1000009", "连接异常");

    /**
     * Held as a String, so comparing it with another code string needs equals rather than ==.
     */
    private String value;
    private String description;

    private IMNetworkErrorCode(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each enum constant is one shared instance, so a change made through these setters is seen by
     * every holder of that constant for the rest of the process.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
