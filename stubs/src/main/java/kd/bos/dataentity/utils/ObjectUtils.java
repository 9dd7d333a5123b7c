/*
 * Stand-in for the platform's object helpers: emptiness checks, handed on to commons-lang3.
 */
package kd.bos.dataentity.utils;

public class ObjectUtils {

    /** True for null, an empty text, array, collection or map. */
    public static boolean isEmpty(Object object) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(object);
    }
}
