/*
 * Parses JSON text into the given class with fastjson, returning null instead of throwing on any
 * failure.
 */
package cn.gardero.im.core.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

}
