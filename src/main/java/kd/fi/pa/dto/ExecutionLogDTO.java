/*
 * Holds the state of one execution log for a run over an analysis model. This includes scope ids,
 * a period or date window, timing, status, a remark, the ordered ExecutionLogEntryDTO steps and a
 * map from rule ids to account ids. Beyond plain accessors it offers two derived views. getKey
 * builds a lock key from model, org and start period through DLockHelper, and isDateTimePeriodDim
 * tests the start period for zero. Every other value reaches the object only through setters, and
 * no field is checked on the way in.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.pa.common.enums.PASyncLogStatusEnum;
import kd.fi.pa.enums.ExecutionModeEnum;
import kd.fi.pa.helper.DLockHelper;

/**
 * Java serialization of an instance succeeds only when the lists, sets and map placed in it are
 * themselves serializable implementations.
 */
public class ExecutionLogDTO implements Serializable{

    private static final long serialVersionUID = -7599646378082215732L;

    private Long id;                                                            //执行日志Id

    private List<Long> businessIdList;                                          //业务单据Id列表

    private Long analysisSystem;                                                //分析系统

    private Long analysisModel;                                                 //分析模型

    private Long orgField;                                                      //组织

    private ExecutionModeEnum executionMode;                                    //执行模式

    /**
     * Periods are held as ids and dates as Date. The start period is the one tested by
     * isDateTimePeriodDim and is also part of the lock key.
     */
    private Long startPeriod;                                                   //开始期间

    private Date startDate;                                                     //开始日期

    private Long endPeriod;                                                     //结束期间

    private Date endDate;                                                       //结束日期

    private Long businessPlan;                                                  //业务方案

    private Long businessRule;                                                  //业务规则

    private String itemClassTypeField;                                          //核算项目类别字段

    private Date executionTime;                                                 //执行日期

    private Long detailTime;                                                    //运行时长

    private PASyncLogStatusEnum executionStatus;                                //执行状态

    private String executionType;                                               //执行方式

    private String remark;                                                      //执行日志备注

    /**
     * The getter returns the stored list itself, so edits made through it change this log's
     * entries directly.
     */
    private List<ExecutionLogEntryDTO> entry;                                   //执行日志分录

    /**
     * Values are sets, so an account id appears at most once under a given business rule.
     */
    private Map<Long, Set<Long>> accountMap;                                    //业务规则Id->会计科目

    private Long editLogId;                                                     //编辑日志Id

    private Long currentRowBusinessRuleId;                                      //执行勾稽规则跑的是哪一行的规则Id

    private char writeOffType;                                                  //勾稽类型

    /**
     * A boxed Boolean, so an unset value reads as null. Unboxing it without a check throws
     * NullPointerException.
     */
    private Boolean needLock;                                                   //是否需要锁

    private Long logRuleEntryId;                                                //执行日志关联的业务规则分录Id


    /**
     * Derived only from analysisModel, orgField and startPeriod. Logs that share those three
     * values pass identical arguments whatever their rule, plan or dates. Set those fields before
     * calling.
     */
    public String getKey(){
        return DLockHelper.getKey(analysisModel, orgField, startPeriod);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getBusinessIdList() {
        return businessIdList;
    }

    public void setBusinessIdList(List<Long> businessIdList) {
        this.businessIdList = businessIdList;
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

    public boolean isDateTimePeriodDim(){
        // Unboxes startPeriod, so a null value throws NullPointerException. A start period of 0
        // gives true, and any other id, such as 5, gives false. endPeriod plays no part in the
        // test.
        if(startPeriod == 0L){
            return true;
        }
        return false;
    }

    public Long getAnalysisSystem() {
        return analysisSystem;
    }

    public void setAnalysisSystem(Long analysisSystem) {
        this.analysisSystem = analysisSystem;
    }

    public Long getAnalysisModel() {
        return analysisModel;
    }

    public void setAnalysisModel(Long analysisModel) {
        this.analysisModel = analysisModel;
    }

    public Long getOrgField() {
        return orgField;
    }

    public void setOrgField(Long orgField) {
        this.orgField = orgField;
    }

    public ExecutionModeEnum getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(ExecutionModeEnum executionMode) {
        this.executionMode = executionMode;
    }

    public Long getStartPeriod() {
        return startPeriod;
    }

    public void setStartPeriod(Long startPeriod) {
        this.startPeriod = startPeriod;
    }

    public Long getEndPeriod() {
        return endPeriod;
    }

    public void setEndPeriod(Long endPeriod) {
        this.endPeriod = endPeriod;
    }

    public Long getBusinessPlan() {
        return businessPlan;
    }

    public void setBusinessPlan(Long businessPlan) {
        this.businessPlan = businessPlan;
    }

    public Long getBusinessRule() {
        return businessRule;
    }

    public void setBusinessRule(Long businessRule) {
        this.businessRule = businessRule;
    }

    public String getItemClassTypeField() {
        return itemClassTypeField;
    }

    public void setItemClassTypeField(String itemClassTypeField) {
        this.itemClassTypeField = itemClassTypeField;
    }

    public Date getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }

    public Long getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(Long detailTime) {
        this.detailTime = detailTime;
    }

    public PASyncLogStatusEnum getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(PASyncLogStatusEnum executionStatus) {
        this.executionStatus = executionStatus;
    }

    public String getExecutionType() {
        return executionType;
    }

    public void setExecutionType(String executionType) {
        this.executionType = executionType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ExecutionLogEntryDTO> getEntry() {
        return entry;
    }

    public void setEntry(List<ExecutionLogEntryDTO> entry) {
        this.entry = entry;
    }

    public Map<Long, Set<Long>> getAccountMap() {
        return accountMap;
    }

    public void setAccountMap(Map<Long, Set<Long>> accountMap) {
        this.accountMap = accountMap;
    }

    public Long getEditLogId() {
        return editLogId;
    }

    public void setEditLogId(Long editLogId) {
        this.editLogId = editLogId;
    }

    public Long getCurrentRowBusinessRuleId() {
        return currentRowBusinessRuleId;
    }

    public void setCurrentRowBusinessRuleId(Long currentRowBusinessRuleId) {
        this.currentRowBusinessRuleId = currentRowBusinessRuleId;
    }

    public char getWriteOffType() {
        return writeOffType;
    }

    public void setWriteOffType(char writeOffType) {
        this.writeOffType = writeOffType;
    }

    public Boolean getNeedLock() {
        return needLock;
    }

    public void setNeedLock(Boolean needLock) {
        this.needLock = needLock;
    }

    public Long getLogRuleEntryId() {
        return logRuleEntryId;
    }

    public void setLogRuleEntryId(Long logRuleEntryId) {
        this.logRuleEntryId = logRuleEntryId;
    }
}
