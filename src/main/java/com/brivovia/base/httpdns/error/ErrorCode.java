package com.brivovia.base.httpdns.error;

/**
 * HttpDNS error codes: 1xx start-up and request, 2xx unusual IPs, 3xx resolving, 4xx network change.
 */
public enum ErrorCode {
    HDNS_101("101"), HDNS_102("102"), HDNS_103("103"), HDNS_201("201"), HDNS_301("301"), HDNS_303("303"), HDNS_401("401");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
