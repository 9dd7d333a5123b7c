/*
 * Stand-in for the platform's saved-form recorder, which feeds the platform's form caches; this platform has no
 * such cache, so there is nothing to record.
 */
package kd.bos.servicehelper.operation;

public class RecordSaveFormServiceHelper {

    public static void recordSaveFormToCache(String entityName) {
        // No form cache to tell about the saved entity.
    }
}
