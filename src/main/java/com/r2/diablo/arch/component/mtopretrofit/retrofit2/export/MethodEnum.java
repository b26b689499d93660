package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * HTTP method of a configured call. Each constant's text equals its name(), so it maps onto the
 * SDK's MethodEnum by valueOf.
 */
public enum MethodEnum {
    GET("GET"),
    POST("POST"),
    HEAD("HEAD"),
    PATCH("PATCH");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
