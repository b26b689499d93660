/*
 * Null-tolerant collection helpers. Size and emptiness checks treat null as empty, the first and
 * last getters return null for a null or empty list, and the list builders return new mutable
 * ArrayLists.
 */
package cn.gardero.im.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionsUtil {

    /**
     * A null array gives an empty list, and null elements are kept; the starting capacity of 1
     * simply grows as elements are added.
     */
    public static <E> List<E> asList(E... array) {
        List<E> list = new ArrayList<>(1);
        if (array != null) {
            for (E x : array) {
                list.add(x);
            }
        }
        return list;
    }

    public static <V> V getFirst(List<V> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static <V> V getLast(List<V> list) {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Uses containsKey, so a key mapped to null returns null rather than the default, and a null
     * map throws NullPointerException.
     */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V value) {
        return map.containsKey(key) ? map.get(key) : value;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <E> ArrayList<E> singletonArrayList(E e) {
        ArrayList<E> list = new ArrayList<>(1);
        list.add(e);
        return list;
    }

    /**
     * Unlike Collections.singletonList, the result can be changed afterwards.
     */
    public static <E> List<E> singletonList(E e) {
        List<E> list = new ArrayList<>(1);
        list.add(e);
        return list;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int size(Set<?> set) {
        return set == null ? 0 : set.size();
    }

}
