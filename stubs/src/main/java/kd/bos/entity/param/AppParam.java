/*
 * Stand-in for the platform's application parameter key. Parameters here are set per application, so only the
 * application is kept; the view type, org and account book are taken and not needed.
 */
package kd.bos.entity.param;

public class AppParam {
    private final String appId;

    public AppParam(String appId, String viewType, Long orgId, Long actBookId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
