/*
 * Checks and loads pa_syncdataparam records, which tie a statistical system, analysis model,
 * operation and organizations to an optional business plan and rule. validateSyncDataParam looks
 * for an existing record that clashes with a proposed combination and reports the first one found.
 * querySyncDataParam loads enabled records through the cache.
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class PASyncDataParamHelper {

    private static final String ALGO_KEY = PASyncDataParamHelper.class.getName();

    private PASyncDataParamHelper() {

    }

    /**
     * 校验同步数据参数启用参数
     * 统计系统+分析模型+操作类型+组织+业务方案+业务规则
     *
     * @param systemId
     * @param modelId
     * @param operation
     * @param orgIdSet
     * @param businessPlanId
     * @param businessRuleId
     * @param editPKId
     * @return
     */
    public static Map<String, String> validateSyncDataParam(Long systemId, Long modelId, String operation,
        Set<Long> orgIdSet, Long businessPlanId, Long businessRuleId, Long editPKId) {
        QFilter systemFilter = new QFilter("system.id", "=", systemId);
        QFilter modelFilter = new QFilter("model.id", "=", modelId);
        QFilter operationFilter = new QFilter("operation", "=", operation);
        QFilter orgIdFilter = new QFilter("org.fbasedataid.id", "in", orgIdSet);
        List<QFilter> qFilterList = new ArrayList<>();
        qFilterList.add(systemFilter);
        qFilterList.add(modelFilter);
        qFilterList.add(operationFilter);
        qFilterList.add(orgIdFilter);
        // Plan, rule and the edited record's id are added only when nonzero, so 0 means no
        // constraint. Excluding editPKId keeps a record being edited from matching itself. These
        // Long values are unboxed here, so they must not be null.
        if (businessPlanId != 0L) {
            qFilterList.add(new QFilter("businessplan.id", "=", businessPlanId));
        }
        if (businessRuleId != 0L) {
            qFilterList.add(new QFilter("businessrule.id", "=", businessRuleId));
        }
        if (editPKId != 0L) {
            qFilterList.add(new QFilter("id", "!=", editPKId));
        }
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, "pa_syncdataparam",
            "id,name,number,org.fbasedataid.name,org.fbasedataid.number", qFilterList.toArray(new QFilter[0]),
            "org.fbasedataid.number")) {
            // Rows are ordered by organization number and only the first is read. An empty map
            // means no clash; otherwise name, number and orgName describe the clashing record.
            Map<String, String> map = new HashMap<>(6);
            if (dataSet.hasNext()) {
                Row row = dataSet.next();
                map.put("name", row.getString("name"));
                map.put("number", row.getString("number"));
                map.put("orgName", row.getString("org.fbasedataid.name"));
            }
            return map;
        }
    }

    public static Map<Object, DynamicObject> querySyncDataParam(Long id, String operation) {
        QFilter basicFilter = new QFilter("enable", "=", "1");
        // Records are always limited to enabled ones. A null id or an empty operation drops that
        // condition, and the result is keyed by primary key.
        if (id != null) {
            basicFilter.and(new QFilter("id", "=", id));
        }
        if (!StringUtils.isEmpty(operation)) {
            basicFilter.and(new QFilter("operation", "=", operation));
        }
        return BusinessDataServiceHelper.loadFromCache("pa_syncdataparam", new QFilter[] {basicFilter});
    }

}
