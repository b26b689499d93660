package com.r2.diablo.oneprivacy.config;

import java.util.List;

/**
 * Reads and writes rule lists as JSON.
 */
public interface JsonParser {
    <T> List<T> parseArray(String text, Class<T> clazz);

    <T> T parseObject(String text, Class<T> clazz);

    String toJSONString(Object any);
}
