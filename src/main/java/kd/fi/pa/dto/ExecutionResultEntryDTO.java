/*
 * Records the outcome of one rule step in an execution: the owning business rule id, the rule id,
 * the step name, when it ran and its PASyncLogStatusEnum status. It can be built whole through the
 * five-argument constructor, or empty and then filled by setters. No field is checked or derived.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.Date;

import kd.fi.pa.common.enums.PASyncLogStatusEnum;

public class ExecutionResultEntryDTO implements Serializable{

    private static final long serialVersionUID = 2148340132720617532L;

    /**
     * Leaves every field null.
     */
    public ExecutionResultEntryDTO(){

    }

    /**
     * executeTime keeps the given Date reference, so later changes to that Date object show
     * through getExecuteTime.
     */
    public ExecutionResultEntryDTO(Long businessRuleId, Long ruleId, String stepName, Date executeTime, PASyncLogStatusEnum executionStatus) {
        this.businessRuleId = businessRuleId;
        this.ruleId = ruleId;
        this.stepName = stepName;
        this.executeTime = executeTime;
        this.executionStatus = executionStatus;
    }

    /**
     * 业务规则Id
     */
    private Long businessRuleId;

    /**
     * 规则Id
     */
    private Long ruleId;

    /**
     * 步骤名称（规则名称）
     */
    private String stepName;

    /**
     * 执行时间
     */
    private Date executeTime;

    /**
     * 执行状态
     */
    private PASyncLogStatusEnum executionStatus;

    public Long getBusinessRuleId() {
        return businessRuleId;
    }

    public void setBusinessRuleId(Long businessRuleId) {
        this.businessRuleId = businessRuleId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public Date getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Date executeTime) {
        this.executeTime = executeTime;
    }

    public PASyncLogStatusEnum getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(PASyncLogStatusEnum executionStatus) {
        this.executionStatus = executionStatus;
    }
}
