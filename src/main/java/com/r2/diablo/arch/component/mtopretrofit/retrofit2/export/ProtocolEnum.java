package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * Transport protocol of a configured call. Each constant's text equals its name(), so it maps
 * onto the SDK's ProtocolEnum by valueOf.
 */
public enum ProtocolEnum {
    HTTP("HTTP"),
    HTTPSECURE("HTTPSECURE");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
