/*
 * Mutable holder for a user's default execution settings: system and model ids, a list of org ids,
 * the identifier of the entity periods come from, and the current period id. All fields start null
 * and are stored as given.
 */
package kd.fi.pa.dto;

import java.util.List;

/**
 * 当前用户的默认执行参数：分析体系、分析模型、组织及当前期间
 */
public class DataExecuteParameterDTO {
    /**分析体系*/
    private Long systemId;
    /**分析模型*/
    private Long modelId;
    /**组织*/
    private List<Long> orgIds;
    /**期间来源实体标识*/
    private String periodNumber;
    /**当前期间*/
    private Long period;

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public List<Long> getOrgIds() {
        return orgIds;
    }

    /**
     * Keeps the caller's list itself; later changes to that list show through getOrgIds.
     */
    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }
}
