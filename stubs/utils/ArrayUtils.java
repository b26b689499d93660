// Stand-in for MetricKit's array helper.
package utils;

public class ArrayUtils {
    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
