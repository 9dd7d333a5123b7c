/*
 * Static helpers that turn analysis-model settings into query filters, create negated write-off
 * copies of model rows, trace summary rows back to the rules that produced them, and build
 * execution-log DTOs for rule runs. processResultData drives one path: getMeasureListByModel and
 * getPropByEntity feed processCommonMeasures, whose collected ids feed processAdjustStatus, and
 * all results are saved in one transaction. processRuleExecute drives another path: it writes
 * "model" and "periodEntity" into the caller's param map before buildDtoByBusinessRuleType reads
 * them back, and then clones the DTO once per organization. Apart from ALGO_KEY and the logger,
 * the class holds no state.
 */
package kd.fi.pa.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.pa.common.enums.EnableStatusEnum;
import kd.fi.pa.common.enums.PASyncLogStatusEnum;
import kd.fi.pa.dto.ExecutionLogDTO;
import kd.fi.pa.dto.ExecutionLogEntryDTO;
import kd.fi.pa.dto.OffExecDetailLogDTO;
import kd.fi.pa.enums.DimensionNecessityEnum;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.enums.ExecutionModeEnum;
import kd.fi.pa.enums.FilterConditionEnum;
import kd.fi.pa.handle.IDataSummaryHandler;
import kd.fi.pa.handle.impl.ShareDataSummaryHandler;
import kd.fi.pa.model.impl.PADimensionModel;

import org.apache.commons.lang.SerializationUtils;

/**
 * Has only static members; every query in the class goes through QueryServiceHelper or
 * BusinessDataServiceHelper and passes ALGO_KEY as its algorithm key.
 */
public class PAExecutorHelper {

    /**
     * Algorithm key passed to each queryDataSet call. Using the class name keeps these data sets
     * grouped under one key.
     */
    private static final String ALGO_KEY = PAExecutorHelper.class.getName();
    private static final Log logger = LogFactory.getLog(PAExecutorHelper.class);

    /**
     * description:过滤条件QFilter处理
     *
     * @param entry
     * @return: kd.bos.orm.query.QFilter[]
     */
    public static QFilter[] processQFilterBySenderEntry(DynamicObjectCollection entry) {

        // The array is sized to entry.size(), but only filter-producing rows fill a slot. ALL
        // rows, and rows never reached after the loop stops, leave null slots at the tail of the
        // returned array.
        QFilter[] result = new QFilter[entry.size()];
        int i = 0;

        for (DynamicObject dy : entry) {
            // The first row without a sender dimension ends the loop, so rows after it are never
            // read.
            if (ObjectUtils.isEmpty(dy.get("senddimension"))) {
                break;
            }

            String number = dy.getString("senddimension.number");
            DimensionTypeEnum dimType = DimensionTypeEnum.getEnum(dy.getString("senddimension.dimensiontype"));
            String sendCondition = dy.getString("combofield");
            String baseEntityId = dy.getString("dimensiontype_basedata");
            String idStr = "";
            String valueStr = "";
            String text = dy.getString("dimensiontext_tag");
            // For OTHER dimensions the tag is plain text used as-is. For other types it is a JSON
            // object from id to display text. For example, {"10":"A","20":"B"} gives idStr "10,20"
            // and valueStr "A,B".
            if (DimensionTypeEnum.OTHER == dimType) {
                valueStr = text;
            } else if (StringUtils.isNotBlank(text)) {
                Map<String, String> map = JSON.parseObject(text, new TypeReference<Map<String, String>>() {
                });
                valueStr = String.join(",", map.values());
                idStr = String.join(",", map.keySet());
            }

            // The combo value picks the operator. IS_NULL and IS_NOTNULL build their own checks,
            // ALL adds nothing, and every other value uses the enum's value as the QFilter
            // operator.
            FilterConditionEnum conditionEnum = FilterConditionEnum.getFilterConditionEnum(sendCondition);

            switch (conditionEnum) {
                case IS_NULL:
                    QFilter isNullFilter;
                    // Text-valued columns count as empty when they hold a single space, an empty
                    // string or SQL null. Numeric reference columns store 0 when empty, so they
                    // compare with 0 instead.
                    if (DimensionTypeEnum.OTHER == dimType || DimensionTypeEnum.DENUMS == dimType
                            || PADimensionModel.isStringPrimaryKeyType(baseEntityId)) {
                        isNullFilter = new QFilter(number, "=", " ").or(number, "=", "").or(number, "is null", null);
                    } else {
                        isNullFilter = new QFilter(number, "=", 0);
                    }
                    result[i++] = isNullFilter;
                    break;
                case IS_NOTNULL:
                    QFilter isNotNullFilter;
                    // Mirrors the IS_NULL case: text columns must differ from " ", from "" and
                    // from null, while numeric columns must differ from 0.
                    if (DimensionTypeEnum.OTHER == dimType || DimensionTypeEnum.DENUMS == dimType
                            || PADimensionModel.isStringPrimaryKeyType(baseEntityId)) {
                        isNotNullFilter = new QFilter(number, "!=", " ").and(number, "!=", "").and(number, "is not null",
                                null);
                    } else {
                        isNotNullFilter = new QFilter(number, "!=", 0);
                    }
                    result[i++] = isNotNullFilter;
                    break;
                case ALL:
                    break;

                default:
                    String condition = conditionEnum.getValue();
                    QFilter filter;
                    if (DimensionTypeEnum.OTHER == dimType) {
                        // OTHER values are split on newlines, so the text "x\ny" becomes the two
                        // values x and y.
                        filter = new QFilter(number, condition, valueStr.split("\n"));
                    } else if (DimensionTypeEnum.DENUMS == dimType) {
                        // DENUMS filters on the JSON keys, kept as strings, rather than on the
                        // display values.
                        filter = new QFilter(number, condition, idStr.split(","));
                    } else {
                        // Reference dimensions whose base entity has a string key compare string
                        // ids. All others parse each key with Long.valueOf, which throws
                        // NumberFormatException on any non-numeric key.
                        boolean isString = PADimensionModel.isStringPrimaryKeyType(baseEntityId);
                        List<Object> idList = Stream.of(idStr.split(",")).map(idKeyStr -> isString ? idKeyStr : Long.valueOf(idKeyStr)).collect(
                                Collectors.toList());
                        filter = new QFilter(number, condition, idList);
                    }

                    result[i++] = filter;
                    break;
            }
        }

        return result;
    }

    /**
     * description:通用过滤条件处理
     * 
     * @param param
     * @param dimensionEntry
     * @return: kd.bos.orm.query.QFilter
     */
    @SuppressWarnings("unchecked")
    public static QFilter processCommonFilters(Map<String, Object> param, DynamicObjectCollection dimensionEntry){
        // Reads the run parameters. isAccount is unboxed, so a missing isAccount key throws
        // NullPointerException; the other values may be null.
        Object periodId = param.get("periodId");
        Object orgId = param.get("orgId");
        Object accounts = param.get("accounts");
        boolean isAccount = (Boolean)param.get("isAccount");
        Date startDate = (Date) param.get("startDate");
        Date endDate = (Date) param.get("endDate");
        QFilter commonFilter = null;
        // Each dimension entry tagged as ORG, PERIOD or ACCOUNT adds one condition to the running
        // filter. Entries with no necessity tag are skipped, and the result is null if nothing was
        // added.
        for (DynamicObject dimension : dimensionEntry) {
            String val = dimension.getString("necessity_dim");
            // Assumes every entry has a dimension reference; an entry without one throws here.
            String number = dimension.getDynamicObject("dimension").getString("number");
            DimensionNecessityEnum dimEnum = DimensionNecessityEnum.getEnum(val);
            if(dimEnum == null){
                continue;
            }
            switch (dimEnum) {
                case ORG:
                    commonFilter = processCommonFilter(commonFilter, number, orgId);
                    break;
                case PERIOD:
                    // With no period id the period dimension falls back to the date range built by
                    // processTimeDimFilter.
                    if (ObjectUtils.isEmpty(periodId)) {
                        commonFilter = processTimeDimFilter(commonFilter, number, startDate, endDate);
                    } else {
                        commonFilter = processCommonFilter(commonFilter, number, periodId);
                    }
                    break;
                case ACCOUNT:
                    // When isAccount is true, no account condition is added at this point.
                    if (!isAccount) {
                        commonFilter = processCommonFilter(commonFilter, number, accounts);
                    }
                    break;
                default:
                    break;
            }
        }

        return commonFilter;
    }
    
    
    /**
     * Resolves a dotted path such as "a.b" by moving to the nested object dy.a and reading
     * property b. Reference properties return their "_id" value and locale strings return their
     * text. Any other property type returns obj unchanged.
     */
    public static Object processTypeConvert(String number, DynamicObject dy, Object obj) {
        if (number.contains(".")) {
            dy = dy.getDynamicObject(number.substring(0, number.lastIndexOf(".")));
            number = number.substring(number.lastIndexOf(".") + 1);
        }
        DynamicProperty property = dy.getDynamicObjectType().getProperty(number);
        if (DynamicObject.class.isAssignableFrom(property.getPropertyType())) {
            obj = dy.get(number + "_id");
        } else if (ILocaleString.class.isAssignableFrom(property.getPropertyType())) {
            obj = dy.get(number).toString();
        }

        return obj;
    }

    public static QFilter processTimeDimFilter(QFilter commonFilter, String number, Date start, Date end) {
        // Starts from 1=1, so when both dates are null the filter matches every row.
        QFilter filter = QFilter.of("1=1");
        if (start != null) {
            // The range is half-open: rows on the start date are included and rows on the end date
            // are excluded.
            filter = filter.and(number, ">=", start);
        }
        if (end != null) {
            filter = filter.and(number, "<", end);
        }
        if (commonFilter == null) {
            return filter;
        }
        commonFilter = commonFilter.and(filter);
        return commonFilter;
    }

    @SuppressWarnings("unchecked")
    public static QFilter processCommonFilter(QFilter commonFilter, String number, Object value) {
        // An empty value adds no condition, so the incoming filter, possibly null, is returned
        // unchanged.
        if (ObjectUtils.isEmpty(value)) {
            return commonFilter;
        }

        QFilter filter;
        // Collections become an "in" condition and single values an "=" condition, so a list of
        // org ids matches any of them.
        if (value instanceof Collection) {
            filter = new QFilter(number,"in",value);
        } else {
            filter = new QFilter(number,"=",value);
        }

        if (commonFilter == null) {
            commonFilter = filter;
        } else {
            commonFilter = commonFilter.and(filter);
        }
        return commonFilter;
    }

    /**
     * description:返回归集模型取数过滤条件
     * 
     * @return: kd.bos.orm.query.QFilter
     */
    public static QFilter getCommonOffFilter() {
        // Requires offstatus 0 and collectstatus 0, and excludes datastatus 0 and datastatus 4.
        // Value 4 is the status processCommonMeasures stamps on the negated copies it creates, so
        // those copies are never selected again.
        return new QFilter("offstatus", "=", 0).and("datastatus", "!=", 4).and("datastatus", "!=", 0)
                .and("collectstatus", "=", 0);
    }

    /**
     * description:返回共享模型取数过滤条件
     * 
     * @return: kd.bos.orm.query.QFilter
     */
    public static QFilter getCommonDerivationFilter() {
        // Selects rows with situationtype 0 and collectstatus 1.
        return new QFilter("situationtype", "=", 0).and("collectstatus", "=", 1);
    }

    public static QFilter getEnableFilter() {
        // Compares the enable field with the enabled code from EnableStatusEnum.
        return new QFilter("enable", "=", EnableStatusEnum.enable.getCodeString());
    }

    public static boolean isContainEnableField(String entity) {
        // This is a substring test over the comma-joined property names, so any property name that
        // contains "enable" also counts.
        String fields = getPropByEntity(entity);
        return StringUtils.isNotBlank(fields) && fields.contains("enable");
    }

    public static String getPropByEntity(String entity) {
        StringBuilder fields = new StringBuilder();
        // Creates an empty instance only to read its type's property list; nothing is saved.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
        DataEntityPropertyCollection properties = dynamicObject.getDynamicObjectType().getProperties();
        for (IDataEntityProperty prop : properties) {
            String name = prop.getName();
            fields.append(name).append(',');
        }

        // Drops the trailing comma, so properties id, name give "id,name".
        return fields.substring(0, fields.length() - 1);
    }

    public static List<String> getMeasureListByModel(DynamicObject analysisModel) {
        DynamicObjectCollection cols = analysisModel.getDynamicObjectCollection("measure_entry");
        // Collects the ids of every measure on the model, then keeps only those whose measuretype
        // is "1". The returned numbers name the fields that processCommonMeasures negates.
        Object[] ids = cols.stream().map(dy -> dy.getDynamicObject("measure").getPkValue()).toArray();
        QFilter filter = new QFilter("id", "in", ids);
        QFilter typeFilter = new QFilter("measuretype", "=", "1");
        List<String> result = new ArrayList<>(10);

        try (DataSet dataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, "pa_measure", "number", new QFilter[] {filter, typeFilter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                result.add(row.getString("number"));
            }
        }

        return result;
    }

    /**
     * Follows the chain from detail row ids to their subexeclogid, then through pa_adexeclog to
     * the ad_pk of each adjustment bill. It then loads those pa_dataadjust bills.
     */
    public static DynamicObject[] processAdjustStatus(String detailModelEntity, Set<Long> ids) {
        Set<Long> execLogIds = new HashSet<>(ids.size());
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, detailModelEntity, "subexeclogid", new QFilter[] {new QFilter("id", "in", ids)}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                execLogIds.add(row.getLong("subexeclogid"));
            }
        }

        Set<Long> billIds = new HashSet<>(ids.size());
        try (DataSet billDataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, "pa_adexeclog", "ad_pk", new QFilter[] {new QFilter("id", "in", execLogIds)}, null)) {
            while (billDataSet.hasNext()) {
                Row row = billDataSet.next();
                billIds.add(row.getLong("ad_pk"));
            }
        }

        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("pa_dataadjust");

        DynamicObject[] adjustDys = BusinessDataServiceHelper.load(billIds.toArray(new Object[0]), dataEntityType);

        // Bills already at adjuststatus "4" are dropped. The rest are set to "4" in memory only;
        // processResultData saves them inside its transaction.
        List<DynamicObject> adjustList =
                Arrays.stream(adjustDys).filter(dy -> !StringUtils.equals("4", dy.getString("adjuststatus"))).collect(Collectors.toList());
        adjustList.forEach(dy -> dy.set("adjuststatus", "4"));

        return adjustList.toArray(new DynamicObject[0]);
    }

    public static void processCommonMeasures(String entity, String fields, DynamicObject[] dys, List<String> measureList, List<DynamicObject> writeOffs,
            Set<Long> ids, Long logId) {
        // Reserves one new id per source row up front, so the copy for the i-th row takes
        // resultIds[i].
        long[] resultIds = DB.genLongIds(entity, dys.length);
        Date now = new Date();
        int i = 0;
        for (DynamicObject dy : dys) {
            String dataStatus = dy.get("datastatus").toString();
            long id = Long.parseLong(dy.get("id").toString());
            // Source rows with datastatus "3" have their ids collected into ids, which
            // processResultData passes on to processAdjustStatus.
            if (StringUtils.equals("3", dataStatus)) {
                ids.add(id);
            }
            // Marks the source row with offstatus "1" so that getCommonOffFilter no longer selects
            // it once it is saved.
            dy.set("offstatus", "1");
            DynamicObject writeOffDy = BusinessDataServiceHelper.newDynamicObject(entity);
            writeOffDy.set("datastatus", "4");
            // Copies every field except id, datastatus and offstatus, which the copy sets itself.
            // Measure fields are negated, so an amount of 100 becomes -100 and the source plus its
            // copy sum to zero.
            for (String name : fields.split(",")) {
                if (!StringUtils.equals("id", name) && !StringUtils.equals("datastatus", name) && !StringUtils.equals("offstatus", name)) {
                    if (measureList.contains(name)) {
                        writeOffDy.set(name, dy.getBigDecimal(name).negate());
                    } else {
                        writeOffDy.set(name, dy.get(name));
                    }
                }
            }
            long resultId = resultIds[i++];
            // Links the copy to the execution log and, through execparentbillid, to the row it
            // reverses.
            writeOffDy.set("execlogid", logId);
            writeOffDy.set("execparentbillid", id);
            writeOffDy.set("id", resultId);
            writeOffDy.set("createtime", now);
            writeOffDy.set("createstamp", now.getTime());
            writeOffs.add(writeOffDy);
        }
    }

    /**
     * Writes one detail-log record per map entry, pairing the source pk (the key) with the target
     * pk (the value) under the given log id.
     */
    public static void processOffExecutionLog(Map<Long, Long> executeDetailMap, Long logId) {
        List<OffExecDetailLogDTO> offExecDetailLogList = new ArrayList<>(executeDetailMap.size());
        for (Map.Entry<Long, Long> entry : executeDetailMap.entrySet()) {
            OffExecDetailLogDTO offExecDetailLog = new OffExecDetailLogDTO();
            offExecDetailLog.setExecutionLogPk(logId);
            offExecDetailLog.setSourcePk(entry.getKey());
            offExecDetailLog.setTargetPk(entry.getValue());
            offExecDetailLogList.add(offExecDetailLog);
        }
        PALogHelper.createOffExecDetailLogs(offExecDetailLogList);
    }

    public static void processSummary(Long analysisModelId, List<DynamicObject> results, List<DynamicObject> writeOffs) {
        ShareDataSummaryHandler handle = new ShareDataSummaryHandler();
        // Appends the write-offs to the caller's results list, so the caller's list is changed
        // before the summary runs over it.
        if (!CollectionUtils.isEmpty(writeOffs)) {
            results.addAll(writeOffs);
        }
        handle.summary(results, analysisModelId);
    }


    /**
     * 批量查询返回数据
     * @param entity 实体标识
     * @param commonFilter 过滤条件
     * @return DynamicObject[] 数据集
     */
    public static DynamicObject[] processModelDataSet(String entity, QFilter commonFilter) {
        List<Long> ids = new ArrayList<>(10);
        // Queries ids first and then loads full objects by id, so the returned objects carry every
        // field of the entity.
        try(DataSet dataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, entity,"id", new QFilter[]{commonFilter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                ids.add(row.getLong("id"));
            }
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entity);

        return BusinessDataServiceHelper.load(ids.toArray(new Object[0]), entityType);
    }

    /**
     * 获取归集明细id
     * @param modelId 模型id
     * @param id 归集id
     * @return long 归集明细id
     */
    public static long getDetailIdByModelIdAndSummaryId(long modelId, long id) {
        QFilter filter = new QFilter("summaryid", "=", id);
        QFilter modelFilter = new QFilter("analysismodel", "=", modelId);
        long detailId = 0L;
        // Sorting by createtime descending with a limit of 1 returns the newest mapping row. If no
        // row matches, the result is 0.
        try (DataSet dataSet = QueryServiceHelper
            .queryDataSet(ALGO_KEY, "pa_detailsummarymapping", "detailid", new QFilter[] {modelFilter, filter},
                "createtime desc", 1)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                detailId = row.getLong("detailid");
            }
        }
        return detailId;
    }

    /**
     * 获取归集明细id
     * @param modelId 模型id
     * @param ids 归集id
     * @return Map 归集明细id与归集id的对应关系
     */
    public static Map<Long, Long> getDetailIdByModelIdAndSummaryId(long modelId, List<Long> ids) {
        QFilter filter = new QFilter("summaryid", "in", ids);
        QFilter modelFilter = new QFilter("analysismodel", "=", modelId);
        // The result map is keyed by detail id, and each value is the summary id that detail maps
        // to.
        Map<Long, Long> detailIds = new HashMap<>(ids.size());
        try (DataSet dataSet = QueryServiceHelper
            .queryDataSet(ALGO_KEY, "pa_detailsummarymapping", "detailid,summaryid", new QFilter[] {modelFilter, filter},
                "createtime desc")) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long summaryId = row.getLong("summaryid");
                Long detailId = row.getLong("detailid");
                // Rows arrive newest first, so only the newest detail for each summary id is kept.
                // For example, if summary 7 maps to detail 3 (newer) and detail 2 (older), only
                // 3→7 is stored.
                if (!detailIds.containsValue(summaryId)) {
                    detailIds.put(detailId, summaryId);
                }
            }
        }
        return detailIds;
    }

    /**
     * 获取执行规则id
     *
     * @param detailId 明细id
     * @return long 执行规则id
     */
    public static long getExecRuleIdByDetailId(long detailId) {
        QFilter filter = new QFilter("target_pk", "=", detailId);
        long logPKId  = 0L;
        // Reads at most one row with no ordering, so if several rows match, which one is returned
        // is not fixed. If none match, the result is 0.
        try (DataSet dataSet = QueryServiceHelper
                .queryDataSet(ALGO_KEY, "pa_ruleexecdetail", "rule_execution_logpk", new QFilter[]{filter}, null, 1)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                logPKId = row.getLong("rule_execution_logpk");
            }
        }
        return logPKId;
    }

    /**
     * 获取执行规则id
     *
     * @param summaryIdByDetailId 明细id
     * @return Map 执行规则id与明细id的对应关系
     */
    public static Map<Long, Set<Long>> getExecRuleIdByDetailId(Map<Long, Long> summaryIdByDetailId) {
        // The keys of the input map are detail ids, matched against target_pk. The values are the
        // summary ids to be grouped.
        QFilter filter = new QFilter("target_pk", "in", summaryIdByDetailId.keySet());
        Map<Long, Set<Long>> logPKIds  = new HashMap<>(summaryIdByDetailId.size());
        try (DataSet dataSet = QueryServiceHelper
                .queryDataSet(ALGO_KEY, "pa_ruleexecdetail", "rule_execution_logpk,target_pk", new QFilter[]{filter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long targetPk = row.getLong("target_pk");
                Long ruleExecutionLogpk = row.getLong("rule_execution_logpk");
                // Groups summary ids under their rule execution log. For example, if details 5→50
                // and 6→60 both belong to log 9, the result is {9:{50,60}}.
                Set<Long> currentSet = logPKIds.get(ruleExecutionLogpk);
                Long currentId = summaryIdByDetailId.get(targetPk);
                if (currentSet == null || currentSet.isEmpty()) {
                    Set<Long> set = new HashSet<>(22);
                    set.add(currentId);
                    logPKIds.put(ruleExecutionLogpk, set);
                } else {
                    currentSet.add(currentId);
                    logPKIds.put(ruleExecutionLogpk, currentSet);
                }
            }
        }
        return logPKIds;
    }

    /**
     * 获取执行步骤id
     *
     * @param execRuleId 执行规则id
     * @return long 执行步骤id
     */
    public static long getStepIdByExecRuleId(long execRuleId) {
        QFilter filter = new QFilter("id", "=", execRuleId);
        // Returns the rule_pk of the execution log, or 0 when there is no such log.
        DynamicObject dy = QueryServiceHelper.queryOne("pa_ruleexeclog", "rule_pk", new QFilter[] {filter});
        if (dy == null) {
            return 0L;
        }
        return dy.getLong("rule_pk");
    }

    /**
     * 获取执行步骤id
     *
     * @param summaryIdsByExecRuleId 执行规则id
     * @return Map 执行步骤id与明细id的对应关系
     */
    public static Map<Long, Set<Long>> getStepIdByExecRuleId(Map<Long, Set<Long>> summaryIdsByExecRuleId) {
        QFilter filter = new QFilter("id", "in", summaryIdsByExecRuleId.keySet());
        Map<Long, Set<Long>> ids = new HashMap<>(summaryIdsByExecRuleId.size());
        try(DataSet dataSet = QueryServiceHelper
                .queryDataSet(ALGO_KEY, "pa_ruleexeclog", "id,rule_pk", new QFilter[]{filter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long id = row.getLong("id");
                Long rulePk = row.getLong("rule_pk");
                // Re-keys each summary-id set from the execution log id to that log's rule_pk.
                ids.put(rulePk, summaryIdsByExecRuleId.get(id));
            }
        }
        return ids;
    }

    /**
     * description:处理共享重复
     * 
     * @param modelId
     * @param ruleId
     * @return: java.util.Set
     */
    public static Set<Long> processRepeatedExecOp(long modelId, long ruleId, List<Long> ids) {
        // Walks summary ids to detail ids, then to execution logs, then to rule ids, and stops
        // with an empty set as soon as any stage finds nothing.
        Map<Long, Long> detailIds = getDetailIdByModelIdAndSummaryId(modelId, ids);
        if (detailIds.isEmpty()) {
            return Collections.emptySet();
        }
        Map<Long, Set<Long>> execRuleIds = getExecRuleIdByDetailId(detailIds);
        if (execRuleIds.isEmpty()) {
            return Collections.emptySet();
        }
        Map<Long, Set<Long>> stepIds = getStepIdByExecRuleId(execRuleIds);
        if (stepIds.isEmpty()) {
            return Collections.emptySet();
        }
        // Keeps only the summary ids whose chain ends at ruleId. If there are none, the set holds
        // ruleId itself, so a non-empty chain always yields a non-empty result.
        Set<Long> result = stepIds.entrySet().stream().filter(entry -> entry.getKey().equals(ruleId)).map(Map.Entry::getValue)
            .flatMap(Collection::stream).collect(Collectors.toSet());
        if (result.isEmpty()) {
            result.add(ruleId);
        }
        return result;
    }

    public static void processResultData(long logId, DynamicObject analysisModel, String entity, DynamicObject[] dys, Set<Long> newIds) {
        List<String> measureList = getMeasureListByModel(analysisModel);
        List<DynamicObject> writeOffs = new ArrayList<>(dys.length);
        // 重算-冲销, 调整数据
        Set<Long> ids = new HashSet<>(10);
        String fields = getPropByEntity(entity);
        // Must run before processAdjustStatus, because it fills ids with the ids of rows in
        // datastatus "3".
        processCommonMeasures(entity, fields, dys, measureList, writeOffs, ids, logId);

        if (newIds != null) {
            ids.addAll(newIds);
        }

        DynamicObject[] adjustDys = processAdjustStatus(entity, ids);

        // All three saves and the summary run in one transaction. Any exception marks it for
        // rollback and is rethrown, so either none or all of the changes persist.
        try (TXHandle txHandle = TX.required()) {
            try {
                // dys already carry offstatus "1" from processCommonMeasures, so update stores
                // that flag.
                SaveServiceHelper.update(dys);
                SaveServiceHelper.save(adjustDys);
                SaveServiceHelper.save(writeOffs.toArray(new DynamicObject[0]));
                IDataSummaryHandler.getInstance().summary(writeOffs, analysisModel.getLong("id"));
            } catch (Exception e) {
                txHandle.markRollback();
                throw e;
            }
        }
    }

    public static List<ExecutionLogDTO> processRuleExecute(Map<String, Object> param) {
        logger.info(String.format("the input parameter is {%s}", param));
        // Expects orgIds to be a Set<Long>; the unchecked cast fails only when an element is read.
        // An empty or missing set returns an empty list before any loading is done.
        Set<Long> orgIds = (Set<Long>)param.get("orgIds");
        Object modelId = param.get("modelId");

        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        // 查询分析模型数据并准备维度查询条件
        DynamicObject analysisModel = BusinessDataServiceHelper.loadSingleFromCache(modelId, "pa_analysismodel");
        // A missing model, or a model with no dimension entries, returns an empty list rather than
        // throwing.
        if (analysisModel == null || CollectionUtils.isEmpty(analysisModel.getDynamicObjectCollection("dimension_entry"))) {
            return Collections.emptyList();
        }
        
        DynamicObjectCollection dimensionEntry = analysisModel.getDynamicObjectCollection("dimension_entry");
        String accountEntity = getBaseEntityId(analysisModel, DimensionNecessityEnum.ACCOUNT.getCode());
        QFilter baseAccountFilter = getBaseQFilter(analysisModel, DimensionNecessityEnum.ACCOUNT.getCode());
        // 取科目维度的编码及查询字段
        String accountNumber = null;
        String accountFields = null;
        // The first ACCOUNT dimension gives the field path and the columns to read. For example,
        // field_number_tag "number,name" gives "id,number,name". With no ACCOUNT dimension both
        // values stay null.
        for (DynamicObject dynamicObject : dimensionEntry) {
            if (DimensionNecessityEnum.ACCOUNT.getCode().equals(dynamicObject.getString("necessity_dim"))) {
                accountNumber = dynamicObject.getDynamicObject("dimension").getString("number");
                String[] columnsArr = dynamicObject.getString("field_number_tag").split(",");
                accountFields = "id," + String.join(",", columnsArr);
                break;
            }
        }
        String periodEntity = getBaseEntityId(analysisModel, DimensionNecessityEnum.PERIOD.getCode());
        // buildDtoByBusinessRuleType reads these two keys back from param, so they must be put
        // before it is called.
        param.put("model", analysisModel);
        param.put("periodEntity", periodEntity);
        StringBuilder notInPeriodRangeRuleNameBuilder = new StringBuilder();
        ExecutionLogDTO logDto =
                buildDtoByBusinessRuleType(accountEntity, accountNumber, accountFields, baseAccountFilter, notInPeriodRangeRuleNameBuilder, param);
        // The method throws if no steps were collected or if any rule was rejected. The
        // substring(1) call strips the leading comma added by buildEntryDtoList; with no rejected
        // names the list is empty.
        if (logDto.getEntry().isEmpty() || notInPeriodRangeRuleNameBuilder.length() > 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("以下规则在所选期间不可用，请重新选择：{%s}", "PAExecutorHelper_0", "fi-pa-common"),
                    notInPeriodRangeRuleNameBuilder.length() > 0 ? notInPeriodRangeRuleNameBuilder.substring(1) : ""));
        }
        List<ExecutionLogDTO> executionLogDTOList = new ArrayList<>(orgIds.size());
        for (Long orgId : orgIds) {
            // Each organization gets its own deep copy made through serialization, so
            // ExecutionLogDTO and its contents must be Serializable. Changing one copy does not
            // affect the others.
            ExecutionLogDTO deepCopyLogDto = (ExecutionLogDTO)SerializationUtils.clone(logDto);
            deepCopyLogDto.setOrgField(orgId);

            // Stamps the execution time again for each copy, so copies made later carry later
            // times than the template.
            deepCopyLogDto.setExecutionTime(new Date());
            deepCopyLogDto.setDetailTime(System.currentTimeMillis());
            executionLogDTOList.add(deepCopyLogDto);
        }
        return executionLogDTOList;
    }

    private static ExecutionLogDTO buildDtoByBusinessRuleType(String accountEntity, String accountNumber, String accountFields, QFilter baseAccountFilter,
            StringBuilder notInPeriodRangeRuleNameBuilder, Map<String, Object> param) {
        ExecutionLogDTO dto = new ExecutionLogDTO();
        Long analysisModelId = (Long)param.get("modelId");
        Long analysisSystemId = (Long)param.get("systemId");
        Date startDate = (Date)param.get("rangeStartDate");
        Date endDate = (Date)param.get("rangeEndDate");
        Long periodId = (Long)param.get("startPeriodId");
        dto.setAnalysisSystem(analysisSystemId);
        dto.setAnalysisModel(analysisModelId);
        dto.setExecutionMode(ExecutionModeEnum.execute);
        String periodTypeIdStr = "";
        DynamicObject analysisModel = (DynamicObject)param.get("model");
        String baseEntity = (String)param.get("periodEntity");

        // The period type is read only when the period dimension is backed by bd_period. Otherwise
        // periodTypeId stays null and buildEntryDtoList skips its period-range lookup.
        if ("bd_period".equals(baseEntity)) {
            QFilter periodTypeQFilter = getBaseQFilter(analysisModel, DimensionNecessityEnum.PERIOD.getCode());
            DynamicObject periodTypeObj = QueryServiceHelper.queryOne(baseEntity, "id,periodtype", periodTypeQFilter.toArray());
            periodTypeIdStr = periodTypeObj.getString("periodtype");
        }
        dto.setItemClassTypeField(baseEntity);
        Long periodTypeId = StringUtils.isNotBlank(periodTypeIdStr) ? Long.valueOf(periodTypeIdStr) : null;
        // A null or 0 start period id means the run covers a date range instead of a period. In
        // that mode, period-range checks do not reject rules.
        boolean dateRangeMode = null == periodId || periodId == 0L;
        if (dateRangeMode) {
            dto.setStartDate(startDate);
            dto.setEndDate(endDate);
        } else {
            dto.setStartPeriod(periodId);
        }
        Long businessPlanId = (Long)param.get("businessPlanId");
        dto.setBusinessPlan(businessPlanId);
        Long businessRuleId = (Long)param.get("businessRuleId");
        dto.setBusinessRule(businessRuleId);
        dto.setExecutionTime(new Date());
        dto.setDetailTime(System.currentTimeMillis());
        dto.setExecutionStatus(PASyncLogStatusEnum.NEW);
        String executionType = (String)param.get("executionType");
        dto.setExecutionType(StringUtils.isBlank(executionType) ? "1" : executionType);
        Set<Long> businessRuleIdSet = new HashSet<>(2);
        List<ExecutionLogEntryDTO> entryList = new ArrayList<>(2);
        // A single business rule takes precedence over a plan. Both ids are unboxed here, so a
        // null businessRuleId, or a null plan id when no rule is given, throws
        // NullPointerException.
        if (businessRuleId != 0) {
            DynamicObject ruleObj = BusinessDataServiceHelper.loadSingleFromCache(businessRuleId, "pa_businessrule");
            buildEntryDtoList(entryList, periodTypeId, periodId, businessRuleId, ruleObj, notInPeriodRangeRuleNameBuilder, dateRangeMode);
            businessRuleIdSet.add(businessRuleId);
        } else if (businessPlanId != 0) {
            DynamicObject planObj = BusinessDataServiceHelper.loadSingleFromCache(businessPlanId, "pa_businessplan");
            DynamicObjectCollection businessRuleEntry = planObj.getDynamicObjectCollection("pa_businessplan_rule");
            // Adds the steps of every rule listed on the plan's rule entry to one shared entry
            // list, in entry order.
            for (DynamicObject entryBusinessRule : businessRuleEntry) {
                Long entryBusinessRuleId = (Long)entryBusinessRule.get("rulenumber_id");
                DynamicObject ruleObj = BusinessDataServiceHelper.loadSingleFromCache(entryBusinessRuleId, "pa_businessrule");
                buildEntryDtoList(entryList, periodTypeId, periodId, entryBusinessRuleId, ruleObj, notInPeriodRangeRuleNameBuilder, dateRangeMode);
                businessRuleIdSet.add(entryBusinessRuleId);
            }
        }
        dto.setEntry(entryList);
        // Resolves each collected rule's account filter into the concrete set of account ids.
        dto.setAccountMap(explainAccountExpr(businessRuleIdSet, accountEntity, accountNumber, accountFields, baseAccountFilter));
        return dto;
    }

    private static Map<Long, Set<Long>> explainAccountExpr(Set<Long> businessRuleIds, String accountEntity, String accountNumber, String accountFields,
            QFilter baseAccountFilter) {
        Map<Long, Set<Long>> resultMap = new HashMap<>(businessRuleIds.size());
        QFilter idFilter = new QFilter("id", "in", businessRuleIds);
        DynamicObjectCollection objCol = QueryServiceHelper.query("pa_businessrule", "id,accountfilter_tag", idFilter.toArray());
        Map<Long, QFilter> businessRuleAccountFilterMap = new HashMap<>(businessRuleIds.size());
        if (objCol != null && !objCol.isEmpty()) {
            for (DynamicObject obj : objCol) {
                Long id = obj.getLong("id");
                String accountFilterStr = obj.getString("accountfilter_tag");
                // Rules with no account filter text get no map entry, which later gives them an
                // empty set. A filter that yields no QFilter falls back to the model's base
                // account filter.
                if (accountFilterStr != null && !accountFilterStr.isEmpty()) {
                    QFilter accountFilter = getQFilterFromFilterCondition(accountFilterStr, accountEntity, accountNumber);
                    if (accountFilter == null) {
                        businessRuleAccountFilterMap.put(id, baseAccountFilter);
                        continue;
                    }
                    if (baseAccountFilter != null) {
                        accountFilter.and(baseAccountFilter);
                        businessRuleAccountFilterMap.put(id, accountFilter);
                    }
                }
            }
        }
        for (Long ruleId : businessRuleIds) {
            QFilter currentFilter = businessRuleAccountFilterMap.get(ruleId);
            // An empty set means the rule has no account filter. The set {-1} means a filter
            // exists but matched no account, so callers can tell these two cases apart.
            if (currentFilter == null) {
                resultMap.put(ruleId, Collections.emptySet());
                continue;
            }
            try {
                DataSet currentAccountDataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, accountEntity, accountFields, currentFilter.toArray(), "id");
                try {
                    if (currentAccountDataSet == null || !currentAccountDataSet.hasNext()) {
                        resultMap.put(ruleId, Collections.singleton(-1L));
                        continue;
                    }
                    Set<Long> accountIdSet = new HashSet<>(4);
                    do {
                        accountIdSet.add(currentAccountDataSet.next().getLong("id"));
                    } while (currentAccountDataSet.hasNext());
                    resultMap.put(ruleId, accountIdSet);
                } finally {
                    if (currentAccountDataSet != null)
                        currentAccountDataSet.close();
                }
            } catch (Exception exception) {
                logger.error("[FI-PA]ruleExecuteFormPlugin explainAccountExpr error", exception);
                // Any failure while querying accounts is logged and rethrown as KDBizException
                // carrying the original message.
                throw new KDBizException(exception.getMessage());
            }
        }
        return resultMap;
    }

    public static QFilter getQFilterFromFilterCondition(String filterJson, String accountEntity, String accountNumber) {
        if (StringUtils.isEmpty(filterJson) || StringUtils.isEmpty(accountEntity)) {
            return null;
        }

        // Filter rows are stored with paths relative to the model, such as "acct.number".
        // Stripping the dimension prefix gives "number", so the condition can run directly against
        // the account entity.
        String prefix = accountNumber + ".";
        FilterCondition filterCondition = (FilterCondition)kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(filterJson,
                FilterCondition.class);
        List<SimpleFilterRow> filterRow = filterCondition.getFilterRow();
        for (SimpleFilterRow simpleFilterRow : filterRow) {
            String fieldName = simpleFilterRow.getFieldName();
            if (fieldName.startsWith(prefix)) {
                fieldName = fieldName.replaceFirst(prefix, "");
                simpleFilterRow.setFieldName(fieldName);
            }
        }
        FilterBuilder filterBuilder = new FilterBuilder(EntityMetadataCache.getDataEntityType(accountEntity), filterCondition);
        // Builds the QFilter from the rewritten condition against the account entity's metadata;
        // it is null when the condition produces no filter.
        filterBuilder.buildFilter(false);
        return filterBuilder.getQFilter();
    }

    private static void buildEntryDtoList(List<ExecutionLogEntryDTO> entryList, Long periodTypeId, Long currentPeriodId, Long businessRuleId,
            DynamicObject ruleObj, StringBuilder notInPeriodRangeRuleNameBuilder, boolean dateRangeMode) {
        // A rule that cannot be loaded adds neither steps nor a rejected name.
        if (ruleObj != null) {
            // The rule name is taken in the current language and used in the rejection message.
            String ruleName = ((OrmLocaleValue)ruleObj.get("name")).get(Lang.get().toString());
            // Only a rule with status "C" and the enabled code contributes steps. Any other rule
            // has its name appended to the rejected list.
            if (("C".equals(ruleObj.getString("status")))
                    && (EnableStatusEnum.enable.getCodeString().equals(ruleObj.getString("enable")))) {
                Long startPeriodId = (Long)ruleObj.get("startperiod_id");
                Long endPeriodId = (Long)ruleObj.get("endperiod_id");
                // Lists the period ids of the given period type that lie between the begin date of
                // the rule's start period and the end date of its end period.
                List<Long> periodRangeList = periodTypeId != null
                        ? PALogHelper.getPeriodRangeListByDate(periodTypeId,
                        BusinessDataServiceHelper.loadSingleFromCache(startPeriodId, "bd_period", "begindate").getDate("begindate"),
                        BusinessDataServiceHelper.loadSingleFromCache(endPeriodId, "bd_period", "enddate").getDate("enddate")) : null;
                // Outside date-range mode, a rule is rejected unless the selected period is its
                // start period, its end period, or one of the periods in its range.
                if ((periodRangeList == null || !periodRangeList.contains(currentPeriodId)) && !startPeriodId.equals(currentPeriodId)
                        && !endPeriodId.equals(currentPeriodId) && (!dateRangeMode)) {
                    notInPeriodRangeRuleNameBuilder.append(',').append(ruleName);
                } else {
                    DynamicObjectCollection dyCol = ruleObj.getDynamicObjectCollection("stepentry");
                    for (DynamicObject entryObj : dyCol) {
                        String handleType = (String)entryObj.get("cardhandletype");
                        // Handle type "A" takes the derivation model id from the step, and every
                        // other type takes the share model id.
                        Long ruleId = "A".equals(handleType) ? (Long)entryObj.get("cardderivationmodel_id")
                                : (Long)entryObj.get("cardsharemodel_id");
                        String stepName = (String)entryObj.get("cardstepname");
                        entryList.add(new ExecutionLogEntryDTO(handleType, ruleId, stepName, businessRuleId));
                    }
                }
            } else {
                notInPeriodRangeRuleNameBuilder.append(',').append(ruleName);
            }
        }
    }

    /**
     * 根据必要性维度获取维度实体类型ID
     *
     * @param anaModel 分析模型
     * @param necessityDim 必要性维度字符串
     *
     * @return 如果原基础数据/数据库表是实体类型，则返回entityId，否则返回空字符串.
     */
    public static String getBaseEntityId(DynamicObject anaModel, String necessityDim) {
        // Returns null for missing input or a missing dimension, the dimension source number for
        // PERIOD and DATABASE types, a fixed assistant-data entity for ASSISTANTDATA, and "" for
        // any other type.
        if (anaModel == null || (necessityDim == null)) {
            return null;
        }

        DynamicObject dimension = getDimension(anaModel, necessityDim);
        if (dimension == null) {
            return null;
        }
        DimensionTypeEnum dimType = DimensionTypeEnum.getEnum(dimension.getString("dimensiontype"));

        switch (dimType) {
            case PERIOD:
            case DATABASE:
                return dimension.getDynamicObject("dimensionsource").getString("number");
            case ASSISTANTDATA:
                return "bos_assistantdata_detail";
            default:
                return "";
        }
    }

    public static DynamicObject getDimension(DynamicObject anaModel, String necessityDim) {
        if (anaModel == null || (necessityDim == null)) {
            return null;
        } else {
            // Uses the first dimension entry whose necessity matches. With no match, dimId stays 0
            // and that id is passed to the cache load.
            DynamicObjectCollection dimEntryCol = anaModel.getDynamicObjectCollection("dimension_entry");
            long dimId = 0L;
            for (DynamicObject dyo : dimEntryCol) {
                if (necessityDim.equals(dyo.getString("necessity_dim"))) {
                    dimId = dyo.getLong("dimension_id");
                    break;
                }
            }
            return BusinessDataServiceHelper.loadSingleFromCache(dimId, "pa_dimension");
        }
    }

    public static QFilter getBaseQFilter(DynamicObject anaModel, String necessityDim) {
        // Starts from 1=1, so missing input or a missing dimension yields a filter that matches
        // everything.
        QFilter qFilter = QFilter.of("1=1");
        if (anaModel == null || (necessityDim == null)) {
            return qFilter;
        }
        DynamicObject dimension = getDimension(anaModel, necessityDim);
        if (dimension == null) {
            return qFilter;
        }
        DimensionTypeEnum dimType = DimensionTypeEnum.getEnum(dimension.getString("dimensiontype"));
        // A DATABASE dimension with a type field narrows rows to its group. Without a type field
        // it stays 1=1. Every other type filters on group equal to the assistant source id.
        if (DimensionTypeEnum.DATABASE == dimType) {
            String typeField = dimension.getString("typefield");
            Object groupId = dimension.get("group_id");
            if (kd.bos.util.StringUtils.isNotEmpty(typeField)) {
                qFilter = new QFilter(typeField, "=", groupId);
            }
        } else {
            Object groupId = dimension.get("assistantsource_id");
            qFilter = new QFilter("group", "=", groupId);
        }
        return qFilter;
    }
}
