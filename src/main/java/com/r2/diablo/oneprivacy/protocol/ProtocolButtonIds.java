package com.r2.diablo.oneprivacy.protocol;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ProtocolButtonIds {

    public static final int retry = 0x7f0a0d3f;

    private ProtocolButtonIds() {
    }
}
