/*
 * Stand-in for the platform's resource manager: texts are not translated, so a text comes back as given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    /** Returns the text unchanged, or formatted with the arguments when some are given. */
    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        if (args == null || args.length == 0) {
            return description;
        }
        return String.format(description, args);
    }
}
