/*
 * Tests emptiness across several types. Null, zero or negative numbers, empty strings and empty
 * lists count as empty.
 */
package app.util2;

import java.util.List;

public class ObjectUtil
{

    /**
     * 判断对象是否为空，兼容Long，Integer，Double，String，List集合判空。
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // For example, Integer -3, 0L and 0.0 are empty, while Double NaN is not, since NaN <= 0
        // is false. Any other non-null type, such as a Float, Set or Map, returns false.
        if (obj instanceof Long) {
            return (Long) obj <= 0;
        } else if (obj instanceof Integer) {
            return (Integer) obj <= 0;
        } else if (obj instanceof Double) {
            return (Double) obj <= 0;
        } else if (obj instanceof String) {
            return ((String) obj).length() == 0;
        } else if (obj instanceof List<?>) {
            return ((List<?>) obj).size() <= 0;
        }
        return false;
    }

    /**
     * 判断String是否为空
     */
    public static boolean isStringEmpty(String str) {
        // Only null and "" count as empty; a whitespace string such as " " does not.
        return isEmpty(str);
    }

}
