/* Stand-in for Taobao's config access (com.taobao.android.AliConfigInterface), part of the Taobao misc SDK pieces: a value by group and key, or the default. */
package com.taobao.android;

public interface AliConfigInterface {
    String getConfig(String group, String key, String defaultValue);
}
