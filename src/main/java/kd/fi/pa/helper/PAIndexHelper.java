/*
 * Works out default analysis parameters for the current user and groups task and execution logs by
 * outcome. getDataExecuteParameterByCurUser fills one DTO step by step: the analysis system, then
 * the model bound to it, then the top-ranked org the user may see, then the period that contains
 * today through getCurrentDatePeriodOfModel. It returns early with a partly filled DTO whenever a
 * step finds nothing. The two grouping methods load logs whose status is "2" or "9" and sort them
 * under "success" or "failed".
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.pa.dto.DataExecuteParameterDTO;
import kd.fi.pa.enums.DimensionNecessityEnum;

public class PAIndexHelper {

    /**
     * Shared by all methods here; the period lookup logs its failures through it and returns null
     * instead of throwing.
     */
    private static final Log logger = LogFactory.getLog(PAIndexHelper.class);

    /**
     * 获取当前用户的分析体系、分析模型、组织及会计期间参数
     **/
    public static DataExecuteParameterDTO getDataExecuteParameterByCurUser() {

        // This DTO is returned even when a lookup fails, so callers must check which fields are
        // actually set.
        DataExecuteParameterDTO dataExecuteParameterDTO = new DataExecuteParameterDTO();

        // 分析体系获取 -> 只取第一个分析体系
        Long systemId = (Long) QueryServiceHelper.queryPrimaryKeys("pa_anasystemsetting", null, "id", 1).stream().findFirst().orElseGet(() -> -1L);
        // queryPrimaryKeys is capped at one key, and orElseGet supplies -1 when none exists, so a
        // missing system ends here with an empty DTO.
        if (systemId <= 0) {
            return dataExecuteParameterDTO;
        }

        dataExecuteParameterDTO.setSystemId(systemId);
        // Loads from cache the model whose analysis_system is this system; the dimension entry
        // fields are loaded so getCurrentDatePeriodOfModel can read them without another load.
        DynamicObject model =
                BusinessDataServiceHelper.loadSingleFromCache("pa_analysismodel", "id,dimension_entry,dimension_entry.dimension,dimension_entry.necessity_dim",
                        new QFilter("analysis_system", "=", systemId).toArray());
        if (model == null) {
            return dataExecuteParameterDTO;
        }
        dataExecuteParameterDTO.setModelId(model.getLong("id"));

        // 获取当前用户组织
        List<Long> permissionOrgIds = new ArrayList<>(8);
        long currentUserId = RequestContext.get().getCurrUserId();
        //超级用户所有组织
        if (PermissionServiceHelper.isSuperUser(currentUserId)) {
            // Super users get every org of view "15" with no permission check.
            permissionOrgIds = OrgUnitServiceHelper.getAllOrg("15");
        } else {
            // Other users get only the orgs granted for this app and form; if that list is empty,
            // permissionOrgIds stays the empty list created above.
            HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(currentUserId, "15", "pa", "pa_apphome_grid", "47150e89000000ac");
            List<Long> hasPermOrgs = hasPermOrgResult.getHasPermOrgs();
            if (!CollectionUtils.isEmpty(hasPermOrgs)) {
                permissionOrgIds = hasPermOrgs;
            }
        }
        
        //根据组织顺序，默认选择最上级组织
        List<Long> orgList = new ArrayList<>(1);
        // Keeps only permitted orgs in view 15; sorting by structure level and then number, with a
        // limit of 1, picks a single topmost org. For example, permitted orgs at levels 2 and 3
        // give the level 2 org, and a tie on level goes to the lower number.
        QFilter viewFilter = new QFilter("structure.view", "=", 15L).and("id", "in", permissionOrgIds);
        String orderby = "structure.level asc,number asc";
        // try-with-resources closes the DataSet even if iteration throws.
        try (DataSet ds = QueryServiceHelper.queryDataSet(PAIndexHelper.class.getName(), "bos_org", "id", viewFilter.toArray(), orderby, 1)) {
            for (Row row : ds) {
                orgList.add(row.getLong("id"));
            }
        }

        // The list holds at most one id and is empty when the query matched no org.
        dataExecuteParameterDTO.setOrgIds(orgList);

        // 获取当前会计期间
        Tuple<String, Long> currentDatePeriodOfModel = getCurrentDatePeriodOfModel(model);
        // A null tuple leaves the period number and period id unset on the DTO.
        if (currentDatePeriodOfModel != null) {
            dataExecuteParameterDTO.setPeriodNumber(currentDatePeriodOfModel.item1);
            dataExecuteParameterDTO.setPeriod(currentDatePeriodOfModel.item2);
        }
        return dataExecuteParameterDTO;
    }

    /**
     * Returns the period entity number paired with the id of the period that contains the current
     * date, or null when any step fails.
     */
    public static Tuple<String, Long> getCurrentDatePeriodOfModel(DynamicObject model) {
        if (model == null) {
            return null;
        }

        // The catch below turns any exception, including one thrown by the switch on a null
        // string, into a logged null result.
        try {
            // 获取分析模型上的会计期间必填维度
            Long periodDimensionId = model.getDynamicObjectCollection("dimension_entry").stream()
                    .filter(dy -> DimensionNecessityEnum.PERIOD.getCode().equals(dy.getString("necessity_dim")))
                    .map(dy -> dy.getLong("dimension_id")).findFirst().orElseGet(() -> -1L);
            // The period dimension id comes from the first entry whose necessity_dim equals the
            // PERIOD code, or -1 when no entry matches.
            DynamicObject periodDimension = PADimensionHelper.loadDimension(periodDimensionId);
            if (periodDimension == null) {
                logger.error("当前分析模型上的会计期间维度为空,分析模型id为:" + periodDimensionId);
                return null;
            }
            // 基础资料源数字唯一标识 bd_period pa_analysisperiod
            String periodNumber = periodDimension.getDynamicObject("dimensionsource").getString("number");
            // The same instant is used as the reference date in both branches.
            Date now = new Date();
            QFilter periodFilter = null;
            // The dimension source number picks the filter and is also the entity queried below.
            switch (periodNumber) {
                // 会计期间
                case "bd_period":
                    // Accounting periods combine the dimension's period type filter with an
                    // inclusive begindate/enddate range around now.
                    QFilter periodTypeFilter = PADimensionHelper.getDimensionTypeQFilter(periodDimension);
                    if (periodTypeFilter == null) {
                        logger.error("当前会计期间维度上的会计期间类型信息不合法,维度id为:" + periodDimension.getLong("id"));
                        return null;
                    }
                    QFilter dateFilter = new QFilter("begindate", "<=", now)
                            .and("enddate", ">=", now);
                    periodFilter = periodTypeFilter.and(dateFilter);
                    break;
                // 分析期间
                case "pa_analysisperiod":
                    // Analysis periods filter on hierarchical "4" plus an inclusive
                    // startdate/enddate range around now.
                    QFilter hierarchicalFilter = new QFilter("hierarchical", "=", "4");
                    QFilter analysisDateFilter = new QFilter("startdate", "<=", now)
                            .and("enddate", ">=", now);
                    periodFilter = hierarchicalFilter.and(analysisDateFilter);
                    break;
                // Any other source leaves periodFilter null, which is logged and returns null just
                // below.
                default:
                    break;
            }
            if (periodFilter == null) {
                logger.error("当前会计期间查询条件为空");
                return null;
            }
            // queryOne gives a single row; the period id is its only field.
            DynamicObject period = QueryServiceHelper
                    .queryOne(periodNumber, "id", periodFilter.toArray());
            if (period == null) {
                logger.error("当前会计期间不存在,期间标识为:" + periodNumber + ",过滤条件为:" + periodFilter.toString());
                return null;
            }
            return new Tuple<>(periodNumber, period.getLong("id"));
        } catch (Exception e) {
            logger.error("当前系统时间对应的会计期间获取失败,原因:" + e.getMessage());
            return null;
        }
    }

    /**
     * 批量获取归集任务成功失败数据归集
     */
    public static Map<String, List<DynamicObject>> getDataSyncSuccessAndFailedIdsByFilter(Long modelId) {
        // Loads this model's task logs with status "2" or "9". groupingBy creates a key only for
        // statuses that occur, so a model with no failures has no "failed" entry, and no logs
        // gives an empty map.
        QFilter modelFilter = new QFilter("analysismodel", "=", modelId);
        QFilter statusFilter = new QFilter("status","in",new String[]{"2","9"});
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache("pa_tasklog", "id,status", new QFilter[]{modelFilter,statusFilter});
        return dynamicObjectMap.values().stream().collect(Collectors.groupingBy(dy -> {
            String status = dy.getString("status");
            if ("2".equals(status)) {
                return "success";
            } else {
                return "failed";
            }
        }));
    }

    /**
     * 批量获取指定分析体系、分析模型、组织、会计期间下的执行日志是成功的，失败的
     */
    public static Map<String, List<DynamicObject>> getRuleExecuteSuccessAndFailedIdsByFilter(Long anaSystemId, Long anaModelId, List<Long> orgIds, Long periodId) {
        // Applies all five filters together: the org filter matches any id in orgIds, and the
        // period must equal startperiod.
        QFilter systemFilter = new QFilter("analysis_system", "=", anaSystemId);
        QFilter modelFilter = new QFilter("analysis_model", "=", anaModelId);
        QFilter orgFilter = new QFilter("org_field", "in", orgIds);
        QFilter periodFilter = new QFilter("startperiod", "=", periodId);
        QFilter statusFilter = new QFilter("execution_status","in",new String[]{"2","9"});
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache("pa_executionlog", "id,execution_status", new QFilter[]{systemFilter,modelFilter,orgFilter,periodFilter,statusFilter});
        // An empty result returns a new mutable empty map; otherwise rows are grouped as "success"
        // for "2" and "failed" for "9".
        if (!CollectionUtils.isEmpty(dynamicObjectMap)) {
            return dynamicObjectMap.values().stream().collect(Collectors.groupingBy(dy -> {
                String status = dy.getString("execution_status");
                if ("2".equals(status)) {
                    return "success";
                } else {
                    return "failed";
                }
            }));
        }
        return new HashMap<>();
    }

}
