/*
 * Seven view ids as compile-time constants, 0x7f0a0b7c to 0x7f0a0b82 without gaps; none of them
 * equals a value in ViewIds.
 */
package com.gallafen.mall;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResId {

    public static final int ll_retrying = 0x7f0a0b80;
    public static final int iv_gear_big = 0x7f0a0b7c;
    public static final int iv_gear_little = 0x7f0a0b7d;
    public static final int tv_connect = 0x7f0a0b82;
    public static final int ll_connectfail = 0x7f0a0b7e;
    public static final int ll_retry = 0x7f0a0b7f;
    public static final int pull_refresh_list = 0x7f0a0b81;

    private ResId() {
    }
}
