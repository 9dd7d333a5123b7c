/*
 * Stand-in for the platform's permission service: no user is a super user, and with no permission records every
 * user may work in every org of the asked view.
 */
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class PermissionServiceHelper {

    public static boolean isSuperUser(long userId) {
        return false;
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewNumber, String appId, String entityNumber,
            String permItemId) {
        return new HasPermOrgResult(OrgUnitServiceHelper.getAllOrg(viewNumber));
    }
}
