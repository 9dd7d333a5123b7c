/*
 * Carries the organization and time criteria for a data sync and turns them into ORM query
 * filters. parseSyncDataParam reads a sync parameter DynamicObject: it always reads organization
 * ids, then reads either period ids for the PERIOD time type or a date window for the DATE time
 * type. The date window is half-open, with an exclusive end. getOrgQFilter and getPeriodQFilter
 * build "in" or range filters from those fields. getPeriodIds and getPeriodQFilter look up the
 * time type from the stored string on every call.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.fi.pa.enums.DateRangeEnum;
import kd.fi.pa.enums.TimeTypeEnum;
import kd.fi.pa.utils.DateUtil;

public class DataExtractingDTO implements Serializable {

    private static final long serialVersionUID = -5283703363117606552L;

    private Set<Long> orgIdSet;

    private String timeType;

    private Date startDate;

    private Date endDate;

    private String periodBaseData;

    private Set<Long> periodIdSet;

    public DataExtractingDTO() {
    }

    public DataExtractingDTO(Set<Long> orgIdSet, String timeType, Date startDate, Date endDate, String periodBaseData, Set<Long> periodIdSet) {
        this.orgIdSet = orgIdSet;
        this.timeType = timeType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.periodBaseData = periodBaseData;
        this.periodIdSet = periodIdSet;
    }

    public static DataExtractingDTO parseSyncDataParam(DynamicObject syncParamDynamicObject) {
        DynamicObjectCollection orgColDy = syncParamDynamicObject.getDynamicObjectCollection("org");
        // Each row of the org collection adds its fbasedataid id, and repeated ids collapse in the
        // set.
        Set<Long> orgIdSet = orgColDy.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toSet());

        String timeType = syncParamDynamicObject.getString("timetype");
        TimeTypeEnum timeTypeEnum = TimeTypeEnum.getTimeTypeEnum(timeType);
        String periodBaseData = null;
        Set<Long> periodIdSet = null;
        Date startDate = null;
        Date endDate = null;
        // A time type other than PERIOD or DATE leaves all four time fields null.
        switch (timeTypeEnum) {
            case PERIOD:
                periodBaseData = syncParamDynamicObject.getString("periodbasedata");
                // Period ids come from accountperiod or analysisperiod, depending on which base
                // data type is named. Any other value leaves periodIdSet null.
                if (StringUtils.equals("bd_period", periodBaseData)) {
                    DynamicObjectCollection acpdColDy = syncParamDynamicObject.getDynamicObjectCollection("accountperiod");
                    periodIdSet = acpdColDy.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toSet());
                } else if (StringUtils.equals("pa_analysisperiod", periodBaseData)) {
                    DynamicObjectCollection anpdColDy = syncParamDynamicObject.getDynamicObjectCollection("analysisperiod");
                    periodIdSet = anpdColDy.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toSet());
                }
                break;
            case DATE:
                String dateRange = syncParamDynamicObject.getString("daterange");
                int count = syncParamDynamicObject.getInt("count");
                Date rangeStartDate = syncParamDynamicObject.getDate("range_startdate");
                Date rangeEndDate = syncParamDynamicObject.getDate("range_enddate");
                Date date = syncParamDynamicObject.getDate("date");
                DateRangeEnum dateRangeEnum = DateRangeEnum.getDateRangeEnum(dateRange);
                // Each case sets a window from startDate inclusive to endDate exclusive, where a
                // null bound means unbounded. Any range value not listed leaves both bounds null.
                switch (dateRangeEnum) {
                    case OTHER_DAYS:
                        // With count 0 the window is today only: start is today and end is today
                        // plus one day. With count 3, start is DateUtil.getLastDay(today, 3) and
                        // end is today, so today itself falls outside the window.
                        if (count == 0) {
                            // 如果是0，则表示截止到当天
                            startDate = DateUtil.getCurrentDate();
                            endDate = DateUtil.getNextDay(DateUtil.getCurrentDate(), 1);
                        } else {
                            startDate = DateUtil.getLastDay(DateUtil.getCurrentDate(), count);
                            endDate = DateUtil.getCurrentDate();
                        }
                        break;
                    case FEW_DAYS_AGO:
                        // startDate stays null, so the window has no lower bound. With count 0 the
                        // end is tomorrow, which includes today. Otherwise the end is
                        // getLastDay(today, count - 1), so count 1 gives getLastDay(today, 0).
                        if (count == 0) {
                            // 如果是0，则表示截止到当天
                            endDate = DateUtil.getNextDay(DateUtil.getCurrentDate(), 1);
                        } else {
                            endDate = DateUtil.getLastDay(DateUtil.getCurrentDate(), count - 1);
                        }
                        break;
                    case SOME_DAYS:
                        startDate = rangeStartDate;
                        // The user's range end is an inclusive day, so the exclusive bound is the
                        // following day. For example, end day E gives endDate E+1.
                        endDate = DateUtil.getNextDay(rangeEndDate, 1);
                        break;
                    case EQUAL_DAY:
                        startDate = date;
                        endDate = DateUtil.getNextDay(date, 1);
                        break;
                    // LARGE_DAY means strictly after the date, so the start is the next day and
                    // there is no end. LESS_DAY means strictly before the date, so the date itself
                    // is the exclusive end and there is no start.
                    case LARGE_DAY:
                        startDate = DateUtil.getNextDay(date, 1);
                        break;
                    case LESS_DAY:
                        endDate = date;
                        break;
                }
                break;

        }

        DataExtractingDTO dataExtractingDTO = new DataExtractingDTO();
        dataExtractingDTO.setOrgIdSet(orgIdSet);
        dataExtractingDTO.setTimeType(timeType);
        dataExtractingDTO.setPeriodBaseData(periodBaseData);
        dataExtractingDTO.setPeriodIdSet(periodIdSet);
        dataExtractingDTO.setStartDate(startDate);
        dataExtractingDTO.setEndDate(endDate);

        return dataExtractingDTO;
    }

    /**
     * parseSyncDataParam always sets orgIdSet from a collected stream. An instance built with the
     * no-arg constructor has it null until setOrgIdSet is called.
     */
    public Long[] getOrgIds() {
        return orgIdSet.toArray(new Long[]{});
    }

    /**
     * Only the PERIOD time type yields ids. Every other time type returns an empty array, even
     * when periodIdSet holds values.
     */
    public Long[] getPeriodIds() {
        TimeTypeEnum timeTypeEnum = TimeTypeEnum.getTimeTypeEnum(timeType);
        switch (timeTypeEnum) {
            case PERIOD:
                return periodIdSet.toArray(new Long[]{});
            default:
                return new Long[]{};

        }
    }

    public QFilter getOrgQFilter(String orgField) {
        return new QFilter(orgField, "in", orgIdSet);
    }

    /**
     * For DATE, the filter uses whichever bounds exist. For example, startDate D and endDate D+1
     * give periodField >= D and periodField < D+1, which is one day. The method returns null for
     * time types other than PERIOD and DATE, and for DATE with both bounds null.
     */
    public QFilter getPeriodQFilter(String periodField) {
        QFilter periodFilter = null;
        TimeTypeEnum timeTypeEnum = TimeTypeEnum.getTimeTypeEnum(timeType);
        switch (timeTypeEnum) {
            case PERIOD:
                periodFilter = new QFilter(periodField, "in", periodIdSet);
                break;
            case DATE:
                if (startDate != null && endDate != null) {
                    periodFilter = new QFilter(periodField, ">=", startDate).and(new QFilter(periodField, "<", endDate));
                } else if (startDate != null) {
                    periodFilter = new QFilter(periodField, ">=", startDate);
                } else if (endDate != null) {
                    periodFilter = new QFilter(periodField, "<", endDate);
                }
                break;
        }
        return periodFilter;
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
}
