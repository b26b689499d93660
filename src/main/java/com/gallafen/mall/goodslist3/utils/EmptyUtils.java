/*
 * Answers whether a value is empty, with null always counting as empty. isObjectEmpty tests the
 * runtime type in a fixed order: arrays, char sequences, collections, maps, then the Android and
 * androidx sparse containers. It returns false for any other non-null type. The collection helpers
 * cover only Collection, and the negated form delegates to the null-safe check.
 */
package com.gallafen.mall.goodslist3.utils;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Utility to checking emptiness of object(s).
 */
public final class EmptyUtils {

    /**
     * 判断对象是否是空值,包括{@link Array},{@link Collection},
     * {@link CharSequence},{@link Map},
     * {@link SimpleArrayMap} and all subclass that AbstractMap
     *
     * @param obj The object
     * @return boolean
     */
    public static boolean isObjectEmpty(Object obj) {
        if (null == obj) {
            return true;
        }

        // Reflection covers primitive and object arrays alike, since an int[] is no Object[]; for
        // example new int[0] gives length 0 and so true.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }

        // Only length zero counts, so a String holding just spaces is not empty here.
        if (obj instanceof CharSequence) {
            return obj.toString().length() == 0;
        }

        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }

        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }

        // SimpleArrayMap is not a Map, so it needs its own branch.
        if (obj instanceof SimpleArrayMap) {
            return ((SimpleArrayMap<?, ?>) obj).isEmpty();
        }

        // The sparse containers share no common interface, so each type is cast and measured by
        // size() separately.
        if (obj instanceof SparseArray) {
            return ((SparseArray<?>) obj).size() == 0;
        }

        if (obj instanceof SparseBooleanArray) {
            return ((SparseBooleanArray) obj).size() == 0;
        }

        if (obj instanceof SparseIntArray) {
            return ((SparseIntArray) obj).size() == 0;
        }

        if (obj instanceof SparseLongArray) {
            return ((SparseLongArray) obj).size() == 0;
        }

        if (obj instanceof LongSparseArray) {
            return ((LongSparseArray<?>) obj).size() == 0;
        }

        if (obj instanceof android.util.LongSparseArray) {
            return ((android.util.LongSparseArray<?>) obj).size() == 0;
        }

        // Any other non-null object, such as an Integer or a bean, counts as non-empty.
        return false;
    }

    /**
     * 判断当前的集合是否为空
     *
     * @param collection 集合,可为null
     * @return 为null或没有元素时返回true
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断当前的集合是否不为空
     *
     * @param collection 集合,可为null
     * @return 不为null且有元素时返回true
     */
    public static boolean isCollectionNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }
}
