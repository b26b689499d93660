package com.r2.diablo.arch.component.maso.core.xstate;

/** The scheme that MASO gateway URLs are built with. */
public enum ProtocolEnum {
    HTTP("http://"),
    HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    /** The scheme with its "://", e.g. "https://". */
    public String getProtocol() {
        return protocol;
    }
}
