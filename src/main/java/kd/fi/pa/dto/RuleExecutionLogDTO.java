/*
 * Holds the log record of one rule's execution within an overall execution log: rule type and ids,
 * status, execution time, detail time and a remark. The full constructor sets neither id nor
 * remark. Those come only through setId and setRemark, so both stay null until then. toString
 * lists every field except detailTime.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.Date;

import kd.fi.pa.common.enums.PASyncLogStatusEnum;

/**
 * 分析云执行规则日志
 *
 */
public class RuleExecutionLogDTO implements Serializable {
    private static final long serialVersionUID = 5910108441608532089L;
    /**
     * Not assigned by any constructor; it stays null until setId is called.
     */
    private Long id;
    private Long executionLogId;
    private String ruleType;
    private Long ruleId;
    private Long businessRuleId;
    /**
     * Status is typed by PASyncLogStatusEnum, so only that enum's constants or null can be stored.
     */
    private PASyncLogStatusEnum executionStatus;
    private Date executionTime;
    private Long detailTime;
    private String remark;

    public RuleExecutionLogDTO() {
    }

    /**
     * Sets every field except id and remark, which remain null until their setters run.
     */
    public RuleExecutionLogDTO(Long executionLogId, String ruleType, Long ruleId, Long businessRuleId, PASyncLogStatusEnum executionStatus, Date executionTime, Long detailTime) {
        this.executionLogId = executionLogId;
        this.ruleType = ruleType;
        this.ruleId = ruleId;
        this.businessRuleId = businessRuleId;
        this.executionStatus = executionStatus;
        this.executionTime = executionTime;
        this.detailTime = detailTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExecutionLogId() {
        return executionLogId;
    }

    public void setExecutionLogId(Long executionLogId) {
        this.executionLogId = executionLogId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getBusinessRuleId() {
        return businessRuleId;
    }

    public void setBusinessRuleId(Long businessRuleId) {
        this.businessRuleId = businessRuleId;
    }

    public PASyncLogStatusEnum getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(PASyncLogStatusEnum executionStatus) {
        this.executionStatus = executionStatus;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * detailTime is not printed. String fields are wrapped in single quotes, and null fields print
     * as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RuleExecutionLogDTO{");
        sb.append("id=").append(id);
        sb.append(", executionLogId=").append(executionLogId);
        sb.append(", ruleType='").append(ruleType).append('\'');
        sb.append(", ruleId=").append(ruleId);
        sb.append(", businessRuleId=").append(businessRuleId);
        sb.append(", executionStatus=").append(executionStatus);
        sb.append(", executionTime=").append(executionTime);
        sb.append(", remark='").append(remark).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
