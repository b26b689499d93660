/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.template.utils;

/** 64-bit FNV-1a hash of a name, the key under which handlers and parsers are registered. */
public class DXHashUtil {
    public static long hash(String name) {
        long h = 0xcbf29ce484222325L;
        if (name == null) {
            return h;
        }
        for (int i = 0; i < name.length(); i++) {
            h ^= name.charAt(i);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
