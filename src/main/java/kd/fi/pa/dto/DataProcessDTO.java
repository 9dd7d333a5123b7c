/*
 * Turns stored sync-parameter records into flat, serializable settings for one data-processing
 * run. These settings are the analysis system, model, plan and rule ids, a set of org ids, and
 * either a resolved period id or a start/end date pair. parseSyncDataParam reads the plain fields
 * first and then branches on the time type. A period type looks up the period that covers a day
 * some months back, while a date type derives bounds from a range kind, a count and fixed dates.
 * batchParseSyncDataParam applies that parse to each record in turn.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.enums.DateRangeEnum;
import kd.fi.pa.enums.DimensionNecessityEnum;
import kd.fi.pa.enums.TimeTypeEnum;
import kd.fi.pa.helper.PAExecutorHelper;
import kd.fi.pa.utils.DateUtil;

public class DataProcessDTO implements Serializable {

    private static final long serialVersionUID = -4258999352367842019L;

    /**
     * 分析体系
     */
    private Long analysisSystemId;

    /**
     * 分析模型
     */
    private Long analysisModelId;

    /**
     * 业务方案
     */
    private Long businessPlanId;

    /**
     * 业务规则
     */
    private Long businessRuleId;

    /**
     * 组织
     */
    private Set<Long> orgIdSet;

    /**
     * 时间类型
     */
    private String timeType;

    /**
     * 开始日期
     */
    private Date startDate;

    /**
     * 结束日期
     */
    private Date endDate;

    /**
     * 期间基础数据
     */
    private String periodBaseData;

    /**
     * 期间
     */
    private Set<Long> periodIdSet;


    /**
     * 批量解析同步数据参数
     */
    public static List<DataProcessDTO> batchParseSyncDataParam(Collection<DynamicObject> syncParamDyCollections) {
        // Keeps the input order and yields one DTO per record. An empty collection gives an empty
        // list, and an exception from any single record aborts the whole batch.
        return syncParamDyCollections.stream().map(DataProcessDTO::parseSyncDataParam).collect(Collectors.toList());
    }

    /**
     * 解析同步数据参数
     */
    public static DataProcessDTO parseSyncDataParam(DynamicObject syncParamDynamicObject) {
        Long systemId = syncParamDynamicObject.getLong("system_id");
        Long modelId = syncParamDynamicObject.getLong("model_id");
        Long businessPlanId = syncParamDynamicObject.getLong("businessplan_id");
        Long businessRuleId = syncParamDynamicObject.getLong("businessrule_id");

        DynamicObjectCollection orgColDy = syncParamDynamicObject.getDynamicObjectCollection("org");
        // Each org row contributes the id of its base-data reference. Collecting into a Set drops
        // duplicates, so two rows pointing at the same org give one id.
        Set<Long> orgIdSet = orgColDy.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toSet());

        String timeType = syncParamDynamicObject.getString("timetype");
        // If getTimeTypeEnum returns null for this code, the switch below throws
        // NullPointerException.
        TimeTypeEnum timeTypeEnum = TimeTypeEnum.getTimeTypeEnum(timeType);

        String periodOffset = syncParamDynamicObject.getString("periodoffset");
        String periodBaseData = null;
        // Only the period branch adds to this set, and it adds at most one id. Callers therefore
        // see an empty set when no period matches or when the time type is not a period.
        Set<Long> periodIdSet = new HashSet<>(4);
        Date startDate = null;
        Date endDate = null;
        switch (timeTypeEnum) {
            case PERIOD:
                periodBaseData = syncParamDynamicObject.getString("periodbasedata");
                LocalDate now = LocalDate.now();
                // periodoffset must parse as a decimal long, otherwise NumberFormatException is
                // thrown. It counts months back from today, so an offset of 2 targets the period
                // that holds the day two months ago. minusMonths clamps a day such as the 31st to
                // the last day of a shorter month, and a negative offset moves forward instead.
                LocalDate localDate = now.minusMonths(Long.parseLong(periodOffset));
                // A match-all default, kept when periodBaseData names neither of the two supported
                // entities.
                QFilter filter = QFilter.of("1=1");

                //会计期间
                if (StringUtils.equals("bd_period", periodBaseData)) {
                    //查询模型中设置的会计期间类型
                    DynamicObject analysisModel = BusinessDataServiceHelper.loadSingleFromCache(modelId, "pa_analysismodel");
                    // The period type comes from one bd_period row matching the model's
                    // period-dimension filter. If queryOne yields null because nothing matches,
                    // the getLong on the next line throws.
                    QFilter periodTypeQFilter = PAExecutorHelper.getBaseQFilter(analysisModel, DimensionNecessityEnum.PERIOD.getCode());
                    DynamicObject periodTypeObj = QueryServiceHelper.queryOne("bd_period", "periodtype", periodTypeQFilter.toArray());
                    Long periodTypeId = periodTypeObj.getLong("periodtype");

                    // An accounting period must cover the target day at both ends, belong to the
                    // model's period type and not be an adjustment period.
                    filter = new QFilter("begindate", "<=", localDate)
                            .and("enddate", ">=", localDate)
                            .and("periodtype", "=", periodTypeId)
                            .and("isadjustperiod", "=", Boolean.FALSE);
                } else if (StringUtils.equals("pa_analysisperiod", periodBaseData)) {
                    //分析期间
                    filter = new QFilter("startdate", "<=", localDate)
                            .and("enddate", ">=", localDate)
                            .and("isleaf", "=", Boolean.TRUE)
                            .and("isadjust", "=", Boolean.FALSE)
                            .and("enable", "=", "1");
                }

                // Loads one row of the chosen entity through the filter built above. For analysis
                // periods, that filter requires a leaf, non-adjusting, enabled period covering the
                // target day. No match leaves periodIdSet empty instead of failing.
                DynamicObject dy = BusinessDataServiceHelper.loadSingleFromCache(periodBaseData, "id", new QFilter[]{filter});
                if (dy != null) {
                    periodIdSet.add(dy.getLong("id"));
                }
                break;
            case DATE:
                String dateRange = syncParamDynamicObject.getString("daterange");
                int count = syncParamDynamicObject.getInt("count");
                Date rangeStartDate = syncParamDynamicObject.getDate("range_startdate");
                Date rangeEndDate = syncParamDynamicObject.getDate("range_enddate");
                Date date = syncParamDynamicObject.getDate("date");

                // As with the time type, a null from getDateRangeEnum makes this inner switch
                // throw NullPointerException.
                DateRangeEnum dateRangeEnum = DateRangeEnum.getDateRangeEnum(dateRange);
                switch (dateRangeEnum) {
                    case OTHER_DAYS:
                        // A count of 0 covers the current day alone: start is the current date and
                        // end is getNextDay(current, 1). With a count of 7, start is
                        // getLastDay(current, 7) and end is the current date.
                        if(count == 0){
                            startDate = DateUtil.getCurrentDate();
                            endDate = DateUtil.getNextDay(DateUtil.getCurrentDate(), 1);
                        }else{
                            startDate = DateUtil.getLastDay(DateUtil.getCurrentDate(), count);
                            endDate = DateUtil.getCurrentDate();
                        }

                        break;
                    case FEW_DAYS_AGO:
                        // Only an end bound is set here, so startDate stays null. A count of 0
                        // gives getNextDay(current, 1), and a count of 3 gives getLastDay(current,
                        // 2), because count minus one is passed.
                        if(count == 0){
                            endDate = DateUtil.getNextDay(DateUtil.getCurrentDate(), 1);
                        }else{
                            endDate = DateUtil.getLastDay(DateUtil.getCurrentDate(), count - 1);
                        }
                        break;
                    case SOME_DAYS:
                        // Both bounds come from the record. The end goes through
                        // getNextDay(rangeEndDate, 1), the same step the single-day case uses for
                        // its end.
                        startDate = rangeStartDate;
                        endDate = DateUtil.getNextDay(rangeEndDate, 1);
                        break;
                    case EQUAL_DAY:
                        startDate = date;
                        endDate = DateUtil.getNextDay(date, 1);
                        break;
                    case LARGE_DAY:
                        // Sets a start bound only, so endDate stays null. LESS_DAY below is the
                        // mirror case, setting only an end bound.
                        startDate = DateUtil.getNextDay(date, 1);
                        break;
                    case LESS_DAY:
                        endDate = date;
                        break;
                    default:break;
                }
                break;
            // Any other time type leaves both dates null and periodIdSet empty.
            default:break;
        }

        DataProcessDTO dataProcessDTO = new DataProcessDTO();
        dataProcessDTO.setAnalysisSystemId(systemId);
        dataProcessDTO.setAnalysisModelId(modelId);
        dataProcessDTO.setBusinessPlanId(businessPlanId);
        dataProcessDTO.setBusinessRuleId(businessRuleId);
        dataProcessDTO.setOrgIdSet(orgIdSet);
        // Stores the raw code read from the record, not the resolved enum.
        dataProcessDTO.setTimeType(timeType);
        dataProcessDTO.setPeriodBaseData(periodBaseData);
        dataProcessDTO.setPeriodIdSet(periodIdSet);
        dataProcessDTO.setStartDate(startDate);
        dataProcessDTO.setEndDate(endDate);
        return dataProcessDTO;
    }

    public void setAnalysisSystemId(Long analysisSystemId) {
        this.analysisSystemId = analysisSystemId;
    }

    public Long getAnalysisModelId() {
        return analysisModelId;
    }

    public void setAnalysisModelId(Long analysisModelId) {
        this.analysisModelId = analysisModelId;
    }

    public Long getBusinessPlanId() {
        return businessPlanId;
    }

    public void setBusinessPlanId(Long businessPlanId) {
        this.businessPlanId = businessPlanId;
    }

    public Long getBusinessRuleId() {
        return businessRuleId;
    }

    public void setBusinessRuleId(Long businessRuleId) {
        this.businessRuleId = businessRuleId;
    }

    public Set<Long> getOrgIdSet() {
        return orgIdSet;
    }

    public void setOrgIdSet(Set<Long> orgIdSet) {
        this.orgIdSet = orgIdSet;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getPeriodBaseData() {
        return periodBaseData;
    }

    public void setPeriodBaseData(String periodBaseData) {
        this.periodBaseData = periodBaseData;
    }

    public Set<Long> getPeriodIdSet() {
        return periodIdSet;
    }

    public void setPeriodIdSet(Set<Long> periodIdSet) {
        this.periodIdSet = periodIdSet;
    }

    public Long getAnalysisSystemId() {
        return this.analysisSystemId;
    }
}
