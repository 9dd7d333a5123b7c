/*
 * Stand-in for the platform's org service: answers from the stored bos_org records and their view structure.
 */
package kd.bos.servicehelper.org;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    private static final String ORDER = "structure.level asc,number asc";

    /** The ids of the orgs in the view, top level first. */
    public static List<Long> getAllOrg(String viewNumber) {
        QFilter viewFilter = new QFilter("structure.view", "=", Long.valueOf(viewNumber));
        return QueryServiceHelper.query("bos_org", "id", viewFilter.toArray(), ORDER).stream()
                .map(org -> org.getLong("id")).distinct().collect(Collectors.toList());
    }

    /** The org at the top level of any view (lowest number first), or 0 when there is no org. */
    public static long getRootOrgId() {
        DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id", new QFilter[0], ORDER);
        return orgs.isEmpty() ? 0L : orgs.get(0).getLong("id");
    }
}
