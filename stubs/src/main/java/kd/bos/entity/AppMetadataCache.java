/*
 * Stand-in for the platform's application metadata: every application number names an application whose id is
 * that number.
 */
package kd.bos.entity;

public class AppMetadataCache {

    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
