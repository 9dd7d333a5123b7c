package kd.fi.pa.utils;

/**
 * 数组取值工具
 */
public class IDataValueUtil {

    /**
     * The text of the value at index, or null when the array has no value there.
     */
    public static String getString(Object[] array, int index) {
        // Negative or out-of-range indexes give null instead of throwing.
        if (array == null || index < 0 || index >= array.length || array[index] == null) {
            return null;
        }
        return array[index].toString();
    }
}
