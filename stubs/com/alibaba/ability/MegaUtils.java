/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * Typed reads of an ability call's parameter map; the default for a missing key or type.
 */
package com.alibaba.ability;

import java.util.Map;

public final class MegaUtils {
    private MegaUtils() {
    }

    public static String k(Map<String, ?> params, String key, String defaultValue) {
        Object value = params == null ? null : params.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> h(Map<String, ?> params, String key) {
        Object value = params == null ? null : params.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    public static Float e(Map<String, ?> params, String key, Float defaultValue) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
