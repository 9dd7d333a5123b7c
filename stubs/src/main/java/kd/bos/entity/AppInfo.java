/*
 * Stand-in for the platform's application info: an application's id, which here is its number.
 */
package kd.bos.entity;

public class AppInfo {
    private final String id;

    public AppInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
