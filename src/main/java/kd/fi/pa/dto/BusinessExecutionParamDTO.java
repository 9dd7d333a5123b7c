/*
 * Mutable holder for one execution's conditions: the ids of an analysis system, a model, an org
 * and a period, plus a date range. Every field starts null and nothing is checked, so callers set
 * only what they need. The date setters and getters keep and hand out the same Date objects.
 */
package kd.fi.pa.dto;

import java.util.Date;

/**
 * 执行日志的执行条件：分析体系、分析模型、组织、期间与日期范围
 */
public class BusinessExecutionParamDTO {
    /**分析体系*/
    private Long analysisSystem;
    /**分析模型*/
    private Long analysisModel;
    /**组织*/
    private Long org;
    /**期间*/
    private Long period;
    /**开始日期*/
    private Date startDate;
    /**结束日期*/
    private Date endDate;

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

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    /**
     * Returns the stored Date itself, so changing it changes this object's start date.
     */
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
}
