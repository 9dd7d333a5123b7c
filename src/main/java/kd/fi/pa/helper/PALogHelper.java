/*
 * Creates, updates and reads the execution log records of analysis runs: the main execution log,
 * the per-rule and per-adjustment logs, and their detail rows. Batch create methods turn each DTO
 * into a new dynamic object and save all of them in one call. The update methods load one record
 * by id, change a few fields and save it, and do nothing when no record matches. Ids can be
 * assigned first with the gen methods, so that the DTOs carry their final ids before the create
 * methods save them. createResultEntry runs after the execution log and its rule logs are saved:
 * it reads their statuses back and appends result rows to the execution log's entry collections.
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.pa.common.enums.PASyncLogStatusEnum;
import kd.fi.pa.dto.AdExecDetailLogDTO;
import kd.fi.pa.dto.AdExecutionLogDTO;
import kd.fi.pa.dto.BusinessExecutionParamDTO;
import kd.fi.pa.dto.ExecutionLogDTO;
import kd.fi.pa.dto.ExecutionLogEntryDTO;
import kd.fi.pa.dto.ExecutionResultAdjustEntryDTO;
import kd.fi.pa.dto.ExecutionResultEntryDTO;
import kd.fi.pa.dto.OffExecDetailLogDTO;
import kd.fi.pa.dto.RuleExecutionDetailLogDTO;
import kd.fi.pa.dto.RuleExecutionLogDTO;
import kd.fi.pa.enums.ExecutionModeEnum;
import kd.fi.pa.utils.DateUtil;

import org.apache.commons.lang.StringUtils;

public class PALogHelper {
    /**
     * Algo key that names the DataSet queries in getRuleDetailMappingMap.
     */
    private static final String ALGO = PALogHelper.class.getName();
    /**
     * 生成执行日志 Id 的地方
     *
     * @param executionLogList 执行日志列表
     */
    public static void genExecutionLogId(Collection<ExecutionLogDTO> executionLogList){
        // Null or empty input returns before any id is requested from the database.
        if (executionLogList == null || executionLogList.isEmpty()) {
            return;
        }

        // Requests one block of ids sized to the collection, then hands them out in iteration
        // order, so the i-th DTO gets ids[i]. An id already on a DTO is overwritten.
        long[] ids = DB.genLongIds("pa_executionlog", executionLogList.size());
        int i = 0;
        for (ExecutionLogDTO paExecutionLogDTO : executionLogList) {
            paExecutionLogDTO.setId(ids[i++]);
        }
    }

    /**
     * 为每个分录制作结果分录
     * @param executionLogDTO  执行日志 DTO
     * @param executeSuccess 执行结果是否成功
     */
    public static void createResultEntry(ExecutionLogDTO executionLogDTO, boolean executeSuccess){
        // The DTO id must belong to an execution log that is already saved, because its stored
        // status and business plan are read back from that record.
        Long id = executionLogDTO.getId();
        ExecutionModeEnum executionMode = executionLogDTO.getExecutionMode();
        DynamicObject executionLog = BusinessDataServiceHelper.loadSingleFromCache(id, "pa_executionlog");
        // True only when the stored status parses to SUCCESS. createResultRuleEntry uses it to
        // downgrade rule successes when the run as a whole did not succeed.
        boolean result = PALogHelper.getResult(executionLog.getString("execution_status"));
        // A null execution mode writes no result rows at all.
        if (executionMode != null) {
            // Selects every rule log whose execution_logpk points at this execution log.
            QFilter idFilter = new QFilter("execution_logpk", "=", id);
            switch (executionMode) {
                case execute: {
                    List<ExecutionLogEntryDTO> entryList = executionLogDTO.getEntry();
                    String[] ruleLogFields = {"rule_pk", "execution_status"};
                    // Loads the rule logs keyed by their own id, with only rule_pk and
                    // execution_status selected, so the map values carry just those two fields.
                    Map<Object, DynamicObject> ruleLogMap = BusinessDataServiceHelper.loadFromCache("pa_ruleexeclog", StringUtils.join(ruleLogFields, ","), new QFilter[]{idFilter}, "id");
                    // Two rule logs with the same rule_pk under one execution log keep one status:
                    // a failure if either failed, else the first.
                    Map<Long, String> ruleMap = ruleLogMap.entrySet().stream().collect(Collectors.toMap(entry -> entry.getValue().getLong("rule_pk"), entry -> entry.getValue().getString("execution_status"),
                            (status, other) -> PASyncLogStatusEnum.FAILURE.getCodeString().equals(other) ? other : status));
                    // Result rows follow the order of the DTO's entries, not the order of the rule
                    // logs.
                    List<ExecutionResultEntryDTO> resultEntryList = new ArrayList<>(entryList.size());
                    for (ExecutionLogEntryDTO entryDto : entryList
                    ) {
                        // Each row gets its own timestamp, taken at the moment it is built.
                        Date executeTime = new Date();
                        Long ruleId = entryDto.getRuleId();
                        String stepName = entryDto.getStepName();
                        Long businessRuleId = entryDto.getBelongBusinessRuleId();
                        PASyncLogStatusEnum paSyncLogStatusEnum = PASyncLogStatusEnum.getEnum(ruleMap.get(ruleId));
                        ExecutionResultEntryDTO resultEntry = new ExecutionResultEntryDTO(businessRuleId, ruleId, stepName, executeTime, paSyncLogStatusEnum);
                        resultEntryList.add(resultEntry);
                        // Stops after the first failed rule, and that failed row is kept. For
                        // entries A (success), B (failure) and C, rows are written for A and B
                        // only.
                        if (PASyncLogStatusEnum.FAILURE == paSyncLogStatusEnum) {
                            break;
                        }
                    }
                    // The business plan id comes from the stored log rather than the DTO, and all
                    // rows are appended with a single save.
                    createResultRuleEntry(id, resultEntryList, executionLog.getLong("business_plan_id"), result);
                }
                break;
                case adjust: {
                    // One adjust row per business id, in list order. A repeated id gives a
                    // repeated row.
                    List<Long> businessIdList = executionLogDTO.getBusinessIdList();
                    List<ExecutionResultAdjustEntryDTO> adjustEntryDTOList = new ArrayList<>(businessIdList.size());
                    for (Long businessId : businessIdList
                    ) {
                        ExecutionResultAdjustEntryDTO adjustEntryDTO = new ExecutionResultAdjustEntryDTO(businessId);
                        adjustEntryDTOList.add(adjustEntryDTO);
                    }
                    createResultAdjustEntry(id, adjustEntryDTOList);
                }
                break;
                case writeOff: {
                    // Write-off runs only when the caller reports success and the DTO names a rule
                    // entry. The execution log that owns that entry row is then loaded.
                    Long logRuleEntryId = executionLogDTO.getLogRuleEntryId();
                    if (executeSuccess && logRuleEntryId != null) {
                        QFilter filter = new QFilter("entryentity.id", "=", logRuleEntryId);
                        DynamicObject log = BusinessDataServiceHelper.loadSingle("pa_executionlog", "entryentity,entryentity.entry_writeoffstatus", filter.toArray());
                        if (log != null) {
                            DynamicObjectCollection dyCol = log.getDynamicObjectCollection("entryentity");
                            for (DynamicObject dynamicObject : dyCol) {
                                Long currentEntryId = dynamicObject.getLong("id");
                                // Skips every entry row whose id differs from the target entry id.
                                if (logRuleEntryId.compareTo(currentEntryId) != 0) {
                                    continue;
                                }
                                // Sets the matched entry's write-off status to "4", saves the
                                // whole log once and stops scanning.
                                dynamicObject.set("entry_writeoffstatus", "4");
                                SaveServiceHelper.save(new DynamicObject[]{log});
                                break;
                            }

                        }
                    }
                }
                break;
                // Any other execution mode writes nothing.
                default:

            }
        }
    }

    /**
     * 批量创建执行日志
     * @param executionLogList 执行日志列表
     * @return 执行结果
     */
    public static Object[] createExecutionLog(Collection<ExecutionLogDTO> executionLogList) {
        // Returns null for null or empty input. Otherwise it returns whatever the single batch
        // save returns.
        if (executionLogList == null || executionLogList.isEmpty()) {
            return null;
        }
        List<DynamicObject> result = new ArrayList<>(executionLogList.size());
        for (ExecutionLogDTO executionLog : executionLogList) {
            DynamicObject dynamicObj = BusinessDataServiceHelper.newDynamicObject("pa_executionlog");

            // The id is set only when genExecutionLogId has assigned one in advance. Otherwise the
            // save assigns it.
            if (null != executionLog.getId()) {
                dynamicObj.set("id", executionLog.getId());
            }
            // The number is taken from the code rule of this object's entity type, once for each
            // record.
            dynamicObj.set("number", PALogHelper.getNumber(dynamicObj));
            dynamicObj.set("analysis_system", executionLog.getAnalysisSystem());
            dynamicObj.set("analysis_model", executionLog.getAnalysisModel());
            dynamicObj.set("org_field", executionLog.getOrgField());
            // Execution mode and execution status must both be non-null, because their codes are
            // read directly here and at the status line.
            dynamicObj.set("execution_mode", executionLog.getExecutionMode().getCodeString());
            dynamicObj.set("itemclasstypefield", executionLog.getItemClassTypeField());
            dynamicObj.set("startperiod", executionLog.getStartPeriod());
            dynamicObj.set("endperiod", executionLog.getEndPeriod());
            dynamicObj.set("range_startdate", executionLog.getStartDate());
            // The end date is stored after DateUtil.getLastDay(endDate, 1).
            // getExecutionLogCondition applies DateUtil.getNextDay(endDate, 1) when reading it
            // back, so the two must stay paired.
            dynamicObj.set("range_enddate", executionLog.getEndDate() == null ? null :DateUtil.getLastDay(executionLog.getEndDate(), 1));
            dynamicObj.set("business_plan", executionLog.getBusinessPlan());
            dynamicObj.set("business_rule", executionLog.getBusinessRule());
            dynamicObj.set("execution_time", executionLog.getExecutionTime());
            dynamicObj.set("detailtime", executionLog.getDetailTime());
            dynamicObj.set("execution_status", executionLog.getExecutionStatus().getCodeString());
            dynamicObj.set("execution_type", executionLog.getExecutionType());
            dynamicObj.set("remark", executionLog.getRemark());
            result.add(dynamicObj);
        }
        if (!result.isEmpty()) {
            return SaveServiceHelper.save(result.toArray(new DynamicObject[0]));
        }
        return null;
    }

    /**
     * 向执行日志追加规则执行结果分录
     * @param id 执行日志 Id
     * @param resultEntryList 规则执行结果列表
     * @param businessPlanId 业务方案 Id
     * @param result 执行日志整体是否成功
     */
    public static void createResultRuleEntry(Object id, List<ExecutionResultEntryDTO> resultEntryList, Long businessPlanId, boolean result){
        // Loads the execution log by id. If no log is found, nothing is appended or saved.
        DynamicObject log = BusinessDataServiceHelper.loadSingle(id, "pa_executionlog");
        if (log != null){
            DynamicObjectCollection dyCol = log.getDynamicObjectCollection("entryentity");
            // Sequence numbers continue after the existing rows. With 3 rows already present, the
            // new rows get seq 3, 4, and so on.
            int startSeq = dyCol.size();
            for (ExecutionResultEntryDTO resultEntryDTO : resultEntryList
            ) {
                DynamicObject ruleEntryObj = new DynamicObject(dyCol.getDynamicObjectType());
                ruleEntryObj.set("seq", startSeq);
                ruleEntryObj.set("entry_businessplan", businessPlanId);
                ruleEntryObj.set("entry_businessrule", resultEntryDTO.getBusinessRuleId());
                ruleEntryObj.set("rule_pk", resultEntryDTO.getRuleId());
                ruleEntryObj.set("stepname", resultEntryDTO.getStepName());
                ruleEntryObj.set("entry_executiontime", resultEntryDTO.getExecuteTime());
                // A rule that succeeded is recorded as NO_EFFECTIVE when the whole log did not
                // succeed. For example, a rule with SUCCESS under a log with result false is
                // stored as NO_EFFECTIVE, while a FAILURE is stored unchanged. In the else branch
                // the status must be non-null.
                if (PASyncLogStatusEnum.SUCCESS == resultEntryDTO.getExecutionStatus() && !result) {
                    ruleEntryObj.set("entry_executionstatus", PASyncLogStatusEnum.NO_EFFECTIVE.getCodeString());
                } else {
                    ruleEntryObj.set("entry_executionstatus", resultEntryDTO.getExecutionStatus().getCodeString());
                }
                dyCol.add(ruleEntryObj);
                startSeq += 1;
            }
            // All appended rows are written back with one save of the parent log.
            SaveServiceHelper.save(new DynamicObject[]{log});
        }
    }

    /**
     * Appends one row per DTO to the log's adjustentry collection, continuing seq from the current
     * row count in the same way as createResultRuleEntry. If no log is found, nothing is saved.
     */
    public static void createResultAdjustEntry(Object id, List<ExecutionResultAdjustEntryDTO> resultAdjustEntryList){
        DynamicObject log = BusinessDataServiceHelper.loadSingle(id, "pa_executionlog");
        if (log != null){
            DynamicObjectCollection dyCol = log.getDynamicObjectCollection("adjustentry");
            int startSeq = dyCol.size();
            for (ExecutionResultAdjustEntryDTO adjustEntryDTO : resultAdjustEntryList
            ) {
                DynamicObject adjustEntryObj = new DynamicObject(dyCol.getDynamicObjectType());
                adjustEntryObj.set("seq", startSeq);
                adjustEntryObj.set("adjustid", adjustEntryDTO.getAdjustId());
                dyCol.add(adjustEntryObj);
                startSeq += 1;
            }
            SaveServiceHelper.save(new DynamicObject[]{log});
        }
    }
    /**
     * Loads the log by id, overwrites its status and saves it. If no log has that id, nothing
     * happens.
     */
    public static void updateExecuteLogStatus(Object id, String status) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_executionlog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Same as the two-argument form, but also stores the detail time.
     */
    public static void updateExecuteLogStatus(Object id, String status, Long detailTime) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_executionlog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            dynamicObject.set("detailtime", detailTime);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Keeps only the first 255 characters of the remark; a 300-character remark is saved as its
     * first 255. The remark detail in remark_tag is stored as given, and a null remark stays null.
     */
    public static void updateExecuteLogRemark(Object id, String remark, String remarkDetail) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_executionlog");
        if (dynamicObject != null) {
            dynamicObject.set("remark", remark !=null && remark.length() > 255?remark.substring(0, 255):remark);
            dynamicObject.set("remark_tag", remarkDetail);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Combines the status update with the same remark truncation and remark_tag write as
     * updateExecuteLogRemark, in one save.
     */
    public static void updateExecuteLogStatus(Object id, String status, String remark, String remarkDetail) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_executionlog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            dynamicObject.set("remark", remark !=null && remark.length() > 255?remark.substring(0, 255):remark);
            dynamicObject.set("remark_tag", remarkDetail);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }
    /**
     * Always returns a DTO. When the log is not found, every field stays unset.
     */
    public static BusinessExecutionParamDTO getExecutionLogCondition(Long logId) {
        BusinessExecutionParamDTO resultDTO = new BusinessExecutionParamDTO();
        DynamicObject executionLog = BusinessDataServiceHelper.loadSingleFromCache(logId, "pa_executionlog");
        if (executionLog != null) {
            // The reference fields hold dynamic objects, so getFilterId takes their ids. Only
            // startperiod is copied into the period.
            resultDTO.setAnalysisSystem(getFilterId(executionLog, "analysis_system"));
            resultDTO.setAnalysisModel(getFilterId(executionLog, "analysis_model"));
            resultDTO.setOrg(getFilterId(executionLog, "org_field"));
            resultDTO.setPeriod(getFilterId(executionLog, "startperiod"));
            resultDTO.setStartDate(executionLog.getDate("range_startdate"));
            Date endDate = executionLog.getDate("range_enddate");
            // 保存时结束日期前移了一天，这里再后移一天
            if (endDate != null){
                resultDTO.setEndDate(DateUtil.getNextDay(endDate, 1));
            }
        }
        return resultDTO;
    }

    /**
     * Same id pre-assignment as genExecutionLogId, but for rule execution logs and their own id
     * sequence.
     */
    public static void genExecutionRuleLogId(Collection<RuleExecutionLogDTO> ruleExecutionLogList){
        if (ruleExecutionLogList == null || ruleExecutionLogList.isEmpty()) {
            return;
        }

        long[] ids = DB.genLongIds("pa_ruleexeclog", ruleExecutionLogList.size());
        int i = 0;
        for (RuleExecutionLogDTO paRuleExecutionLogDTO : ruleExecutionLogList) {
            paRuleExecutionLogDTO.setId(ids[i++]);
        }
    }

    /**
     * Same id pre-assignment as genExecutionLogId, but for adjustment execution logs.
     */
    public static void genExecutionAdjustLogId(Collection<AdExecutionLogDTO> adjustExecutionLogList) {
        if (adjustExecutionLogList == null || adjustExecutionLogList.isEmpty()) {
            return;
        }
        long[] ids = DB.genLongIds("pa_adexeclog", adjustExecutionLogList.size());
        int i = 0;
        for (AdExecutionLogDTO paAdjustExecutionLogDTO : adjustExecutionLogList) {
            paAdjustExecutionLogDTO.setId(ids[i++]);
        }
    }
    /**
     * Builds one rule log per DTO, linked to its parent through execution_logpk, and saves them
     * all in one batch. Each DTO's status must be non-null. Empty input returns null.
     */
    public static Object[] createRuleExecutionLog(Collection<RuleExecutionLogDTO> ruleExecutionLogList) {
        if (ruleExecutionLogList == null || ruleExecutionLogList.isEmpty()) {
            return null;
        }
        List<DynamicObject> result = new ArrayList<>(ruleExecutionLogList.size());
        for (RuleExecutionLogDTO ruleExecutionLog : ruleExecutionLogList) {
            DynamicObject dynamicObj = BusinessDataServiceHelper.newDynamicObject("pa_ruleexeclog");
            dynamicObj.set("execution_logpk", ruleExecutionLog.getExecutionLogId());
            dynamicObj.set("rule_type", ruleExecutionLog.getRuleType());
            dynamicObj.set("rule_pk", ruleExecutionLog.getRuleId());
            dynamicObj.set("execution_status", ruleExecutionLog.getExecutionStatus().getCodeString());
            dynamicObj.set("execution_time", ruleExecutionLog.getExecutionTime());
            dynamicObj.set("detailtime", ruleExecutionLog.getDetailTime());
            dynamicObj.set("remark", ruleExecutionLog.getRemark());
            // A pre-assigned id from genExecutionRuleLogId is kept. Otherwise the save assigns
            // one.
            if (ruleExecutionLog.getId() != null) {
                dynamicObj.set("id", ruleExecutionLog.getId());
            }
            result.add(dynamicObj);
        }
        if (!result.isEmpty()) {
            return SaveServiceHelper.save(result.toArray(new DynamicObject[0]));
        }
        return null;

    }
    /**
     * Saves a single adjustment log at once. Unlike createAdjustExecutionLog, it truncates the
     * remark to 255 characters and sets remark and remark_tag only when they are non-null.
     */
    public static void createAdExecutionSingleLog(AdExecutionLogDTO dto) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("pa_adexeclog");
        if (dto.getId() != null) {
            obj.set("id", dto.getId());
        }
        obj.set("execution_logpk", dto.getExecutionLogPk());
        obj.set("ad_pk", dto.getAdjustPk());
        obj.set("execution_status", dto.getStatus().getCodeString());
        obj.set("execution_time", dto.getExecutionTime());
        obj.set("detailtime", dto.getDetailTime());
        String remark = dto.getRemark();
        if (remark != null) {
            obj.set("remark", remark.length() > 255 ? remark.substring(0, 255) : remark);
        }
        String remarkDetail = dto.getRemarkDetail();
        if (remarkDetail != null) {
            obj.set("remark_tag", dto.getRemarkDetail());
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }
    /**
     * Batch form of createAdExecutionSingleLog. Here the remark is stored untruncated and
     * remark_tag is not written.
     */
    public static Object[] createAdjustExecutionLog(Collection<AdExecutionLogDTO> adjustExecutionLogList) {
        if (adjustExecutionLogList == null || adjustExecutionLogList.isEmpty()) {
            return null;
        }
        List<DynamicObject> result = new ArrayList<>(adjustExecutionLogList.size());
        for (AdExecutionLogDTO adExecutionLogDTO : adjustExecutionLogList) {
            DynamicObject dynamicObj = BusinessDataServiceHelper.newDynamicObject("pa_adexeclog");
            dynamicObj.set("execution_logpk", adExecutionLogDTO.getExecutionLogPk());
            dynamicObj.set("ad_pk", adExecutionLogDTO.getAdjustPk());
            dynamicObj.set("execution_status", adExecutionLogDTO.getStatus().getCodeString());
            dynamicObj.set("execution_time", adExecutionLogDTO.getExecutionTime());
            dynamicObj.set("detailtime", adExecutionLogDTO.getDetailTime());
            dynamicObj.set("remark", adExecutionLogDTO.getRemark());
            if (adExecutionLogDTO.getId() != null) {
                dynamicObj.set("id", adExecutionLogDTO.getId());
            }
            result.add(dynamicObj);
        }
        if (!result.isEmpty()) {
            return SaveServiceHelper.save(result.toArray(new DynamicObject[0]));
        }
        return null;
    }
    /**
     * Loads the rule log by id, sets its status and saves it. If no rule log has that id, nothing
     * happens.
     */
    public static void updateExecuteRuleLogStatus(Object id, String status) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_ruleexeclog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Same as the two-argument form, but also stores the detail time.
     */
    public static void updateExecuteRuleLogStatus(Object id, String status, Long detailTime) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_ruleexeclog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            dynamicObject.set("detailtime", detailTime);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }
    /**
     * Loads the adjustment log by id, sets its status and saves it. If no record matches, nothing
     * happens.
     */
    public static void updateExecuteAdjustLogStatus(Object id, String status) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_adexeclog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Same as the two-argument form, but also stores the detail time.
     */
    public static void updateExecuteAdjustLogStatus(Object id, String status, Long detailTime) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "pa_adexeclog");
        if (dynamicObject != null) {
            dynamicObject.set("execution_status", status);
            dynamicObject.set("detailtime", detailTime);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Sets the same status on all listed rule logs, page by page, in pages of 10000 ordered by id.
     */
    public static void batchUpdateExecuteRuleLogStatus(Object[] logIds, String status) {
        int pageSize = 10000;
        int pageIndex = 0;
        QFilter idFilter = new QFilter("id", "in", logIds);
        String selectFields = StringUtils.join(new String[]{"id", "execution_status"}, ",");
        String orderBy = "id";
        DynamicObject[] dynamicObjects;
        // Each page is loaded, changed and updated, then the next page index is requested, until
        // an empty page ends the loop. For 25000 ids, pages 0, 1 and 2 are updated and page 3
        // comes back empty. Paging stays stable because the filter is on id, which the update does
        // not change.
        while (true) {
            dynamicObjects = BusinessDataServiceHelper.load(
                    "pa_ruleexeclog",
                    selectFields,
                    new QFilter[]{idFilter},
                    orderBy,
                    pageIndex,
                    pageSize);
            if (dynamicObjects == null || dynamicObjects.length == 0) {
                break;
            }
            for (DynamicObject dynamicObject : dynamicObjects
            ) {
                dynamicObject.set("execution_status", status);
            }
            SaveServiceHelper.update(dynamicObjects);
            pageIndex += 1;
        }
    }

    /**
     * Maps each given target id to the rule id when a detail row for that target belongs to a rule
     * log of this rule. Because the rule filter fixes rule_pk, every value equals ruleId, and
     * targets without such a row are absent from the map.
     */
    public static Map<Long, Long> getRuleDetailMappingMap(Set<Long> detailIdSet, Long ruleId) {
        QFilter idFilter = new QFilter("target_pk", "in", detailIdSet);
        QFilter ruleFilter = new QFilter("rule_pk", "=", ruleId);

        // Both source DataSets are closed by this try-with-resources.
        try(
                DataSet detailLogDataSet = QueryServiceHelper.queryDataSet(
                        ALGO,
                        "pa_ruleexecdetail",
                        "target_pk, rule_execution_logpk",
                        new QFilter[]{idFilter},
                        null);
                DataSet logDataSet = QueryServiceHelper.queryDataSet(
                        ALGO,
                        "pa_ruleexeclog",
                        "rule_pk, id",
                        new QFilter[]{ruleFilter},
                        null);
        ) {
            // Joins detail rows to rule logs on rule_execution_logpk = id. The joined DataSet is
            // closed by the inner try.
            DataSet resultDataSet = detailLogDataSet.join(logDataSet)
                    .on("rule_execution_logpk", "id")
                    .select(new String[]{"target_pk", "rule_pk"})
                    .finish();
            try (
                    resultDataSet
            ) {
                Map<Long, Long> resultMap = new HashMap<>();
                for (Row row : resultDataSet
                ) {
                    // When one target appears more than once, put overwrites its entry, but the
                    // value is the same rule id each time.
                    resultMap.put(row.getLong("target_pk"), row.getLong("rule_pk"));
                }
                return resultMap;
            }
        }
    }

    /**
     * Writes one detail row per source-target pair, all tagged with the same execution log and
     * rule log. For {1: [10, 11], 2: []} it writes the rows (1, 10) and (1, 11).
     */
    public static void createRuleExecutionDetailLog(RuleExecutionDetailLogDTO ruleExecutionDetailLogDTO) {
        Long executionLogId = ruleExecutionDetailLogDTO.getExecutionLogId();
        Long ruleExecutionLogId = ruleExecutionDetailLogDTO.getRuleExecutionLogId();
        Map<Long, List<Long>> sourceAndTargetMapping = ruleExecutionDetailLogDTO.getSourceAndTargetMapping();
        // The initial capacity counts sources, not pairs, so the list grows when a source has
        // several targets.
        List<DynamicObject> result = new ArrayList<>(sourceAndTargetMapping.size());
        for (Map.Entry<Long, List<Long>> entry : sourceAndTargetMapping.entrySet()) {
            Long sourceId = entry.getKey();
            List<Long> targetIdList = entry.getValue();
            // Sources with a null or empty target list produce no rows, and nothing is saved when
            // no pairs remain.
            if (targetIdList != null && !targetIdList.isEmpty()) {
                for (Long targetId : targetIdList
                ) {
                    DynamicObject dynamicObj = BusinessDataServiceHelper.newDynamicObject("pa_ruleexecdetail");
                    dynamicObj.set("execution_logpk", executionLogId);
                    dynamicObj.set("rule_execution_logpk", ruleExecutionLogId);
                    dynamicObj.set("source_pk", sourceId);
                    dynamicObj.set("target_pk", targetId);
                    result.add(dynamicObj);
                }
            }
        }
        if (!result.isEmpty()) {
            SaveServiceHelper.save(result.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Saves one adjustment detail row per DTO in a single batch. Each row keeps its pre-set id if
     * it has one and links to both the execution log and the adjustment log. Null or empty input
     * saves nothing.
     */
    public static void createAdExecDetailLogs(Collection<AdExecDetailLogDTO>dataCol) {
        if (dataCol == null || dataCol.isEmpty()) {
            return;
        }
        List<DynamicObject> result = new ArrayList<>(dataCol.size());
        for (AdExecDetailLogDTO dto : dataCol
        ) {
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("pa_adexecdetail");
            if (dto.getId() != null) {
                obj.set("id", dto.getId());
            }
            obj.set("execution_logpk", dto.getExecutionLogPk());
            obj.set("ad_execution_logpk", dto.getAdExecutionLogPk());
            obj.set("source_pk", dto.getSourcePk());
            obj.set("target_pk", dto.getTargetPk());
            result.add(obj);
        }

        if (!result.isEmpty()) {
            SaveServiceHelper.save(result.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Like createAdExecDetailLogs, but it writes to the write-off detail entity and links only to
     * the execution log.
     */
    public static void createOffExecDetailLogs(Collection<OffExecDetailLogDTO>dataCol) {
        if (dataCol == null || dataCol.isEmpty()) {
            return;
        }
        List<DynamicObject> result = new ArrayList<>(dataCol.size());
        for (OffExecDetailLogDTO dto : dataCol
        ) {
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("pa_offexecdetail");
            if (dto.getId() != null) {
                obj.set("id", dto.getId());
            }
            obj.set("execution_logpk", dto.getExecutionLogPk());
            obj.set("source_pk", dto.getSourcePk());
            obj.set("target_pk", dto.getTargetPk());
            result.add(obj);
        }

        if (!result.isEmpty()) {
            SaveServiceHelper.save(result.toArray(new DynamicObject[0]));
        }
    }

    /**
     * A reference property holds a DynamicObject, whose id is cast to Long. An unset reference
     * yields null.
     */
    private static Long getFilterId(DynamicObject executionLog, String propertyName) {
        DynamicObject obj = (DynamicObject) executionLog.get(propertyName);
        if (obj != null) {
            return (Long) obj.get("id");
        }
        return null;
    }

    /**
     * Asks the code rule service for the next number of the object's entity type, passing the
     * object itself.
     */
    public static String getNumber(DynamicObject dynamicObj) {
        return CodeRuleServiceHelper.getNumber(dynamicObj.getDataEntityType().getName(), dynamicObj, null);
    }

    /**
     * True only when the status code maps to SUCCESS. Unknown codes, which give a null enum, and
     * every other status give false.
     */
    public static boolean getResult(String status) {
        PASyncLogStatusEnum paSyncLogStatusEnum = PASyncLogStatusEnum.getEnum(status);
        if (paSyncLogStatusEnum != null) {
            return paSyncLogStatusEnum == PASyncLogStatusEnum.SUCCESS;
        }
        return false;
    }

    /**
     * Selects periods of the given type that lie entirely inside the range, with begindate on or
     * after the start and enddate on or before the end, ordered by begindate.
     */
    public static List<Long> getPeriodRangeListByDate(Long periodType, Date startPeriodDate, Date endPeriodDate) {
        QFilter periodFilter = new QFilter("periodtype", "=", periodType)
                .and(new QFilter("begindate", ">=", startPeriodDate))
                .and(new QFilter("enddate", "<=", endPeriodDate));

        List<Object> periodIdObjList = QueryServiceHelper.queryPrimaryKeys("bd_period", periodFilter.toArray(), "begindate", -1);
        // Each primary key is converted to Long through its string form. When no period matches,
        // the method returns null, not an empty list.
        if (!periodIdObjList.isEmpty()) {
            List<Long> periodIdList = new ArrayList<>(periodIdObjList.size());
            periodIdObjList.forEach(obj -> periodIdList.add(Long.valueOf(String.valueOf(obj))));
            return periodIdList;
        }
        return null;
    }
}
