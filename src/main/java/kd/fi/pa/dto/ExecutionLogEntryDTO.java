/*
 * Describes one step of an execution log: the rule type, the rule id, the step's display name and
 * the business rule it belongs to. These are set together by the four-argument constructor or one
 * at a time by the setters.
 */
package kd.fi.pa.dto;

import java.io.Serializable;

public class ExecutionLogEntryDTO implements Serializable{
    private static final long serialVersionUID = 1761609213580129847L;

    /**
     * All four fields are set here. The two String and two Long parameters alternate, so swapping
     * two of the same type still compiles.
     */
    public ExecutionLogEntryDTO(String ruleType, Long ruleId, String stepName, Long belongBusinessRuleId) {
        this.ruleType = ruleType;
        this.ruleId = ruleId;
        this.stepName = stepName;
        this.belongBusinessRuleId = belongBusinessRuleId;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public ExecutionLogEntryDTO() {
    }

    /**
     *  规则类型
     */
    private String ruleType;

    /**
     * 规则Id
     */
    private Long ruleId;

    /**
     * 步骤名称（规则名称）
     */
    private String stepName;

    /**
     * 所属业务规则Id
     */
    private Long belongBusinessRuleId;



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

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public Long getBelongBusinessRuleId() {
        return belongBusinessRuleId;
    }

    public void setBelongBusinessRuleId(Long belongBusinessRuleId) {
        this.belongBusinessRuleId = belongBusinessRuleId;
    }
}
