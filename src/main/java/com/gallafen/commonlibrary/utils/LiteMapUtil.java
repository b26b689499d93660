package com.gallafen.commonlibrary.utils;

import android.util.ArrayMap;

import java.util.Map;

/**
 * Description: 获取LiteMap, 小容量的map 在小容量下，arraymap 比 hashmap效率更加高
 */
public class LiteMapUtil <K, V> {

    public Map<K, V> getLiteMap() {
        return new ArrayMap<>();
    }
}
