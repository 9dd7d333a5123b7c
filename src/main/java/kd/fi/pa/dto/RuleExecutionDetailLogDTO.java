/*
 * Records, for one rule execution under one overall execution log, which target data ids each
 * source data id produced. The map values are lists, so one source id can lead to several target
 * ids. toString prints all three fields, with the map rendered by its own toString.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 分析云执行规则明细日志
 *
 */
public class RuleExecutionDetailLogDTO implements Serializable {
    private static final long serialVersionUID = -5171184777111436527L;
    /**
     * 执行日志id
     */
    private Long executionLogId;
    /**
     * 规则执行日志id
     */
    private Long ruleExecutionLogId;
    /**
     * 源数据id和目标数据id的映射关系,key源单数据id value目标单数据id
     */
    private Map<Long, List<Long>> sourceAndTargetMapping;

    public RuleExecutionDetailLogDTO() {
    }

    /**
     * The map reference is stored as passed, so later changes the caller makes to it show up in
     * this object and in toString.
     */
    public RuleExecutionDetailLogDTO(Long executionLogId, Long ruleExecutionLogId, Map<Long, List<Long>> sourceAndTargetMapping) {
        this.executionLogId = executionLogId;
        this.ruleExecutionLogId = ruleExecutionLogId;
        this.sourceAndTargetMapping = sourceAndTargetMapping;
    }

    public Long getExecutionLogId() {
        return executionLogId;
    }

    public void setExecutionLogId(Long executionLogId) {
        this.executionLogId = executionLogId;
    }

    public Long getRuleExecutionLogId() {
        return ruleExecutionLogId;
    }

    public void setRuleExecutionLogId(Long ruleExecutionLogId) {
        this.ruleExecutionLogId = ruleExecutionLogId;
    }

    public Map<Long, List<Long>> getSourceAndTargetMapping() {
        return sourceAndTargetMapping;
    }

    public void setSourceAndTargetMapping(Map<Long, List<Long>> sourceAndTargetMapping) {
        this.sourceAndTargetMapping = sourceAndTargetMapping;
    }

    /**
     * Prints the whole mapping, so output length grows with the number of source and target ids.
     */
    @Override
    public String toString() {
        return "RuleExecutionDetailLogDTO{" +
                "executionLogId=" + executionLogId +
                ", ruleExecutionLogId=" + ruleExecutionLogId +
                ", sourceAndTargetMapping=" + sourceAndTargetMapping +
                '}';
    }
}
