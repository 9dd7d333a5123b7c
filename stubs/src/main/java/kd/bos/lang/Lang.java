/*
 * Stand-in for the platform's languages: one working language, Simplified Chinese.
 */
package kd.bos.lang;

public enum Lang {
    zh_CN;

    /** The language of the current request. */
    public static Lang get() {
        return zh_CN;
    }
}
