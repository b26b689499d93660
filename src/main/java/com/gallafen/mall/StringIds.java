/*
 * Five string ids as inlined compile-time constants, 0x7f120719 to 0x7f12071d, following right
 * after the four in ResString.
 */
package com.gallafen.mall;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringIds {

    public static final int header_hint_normal = 0x7f12071b;
    public static final int hint_refreshing = 0x7f12071d;
    public static final int hint_pull_to_refresh = 0x7f12071c;
    public static final int footer_hint_no_more_data = 0x7f120719;
    public static final int footer_hint_release_to_refresh = 0x7f12071a;

    private StringIds() {
    }
}
