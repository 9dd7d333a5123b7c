/*
 * Serializable holder for one adjustment execution log entry. It carries the parent log key, the
 * adjustment key, a PASyncLogStatusEnum status, the execution time, a duration, and brief and
 * detailed error text. detailTime is set only through its setter, since neither field-taking
 * constructor assigns it.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.Date;

import kd.fi.pa.common.enums.PASyncLogStatusEnum;

/**
 * 调整执行日志
 *
 */
public class AdExecutionLogDTO implements Serializable {

	private static final long serialVersionUID = 6880991346960672985L;

	private Long id;

	/**
	 * 父日志
	 */
	private Long executionLogPk;

	/**
	 * 自定义调整id
	 */
	private Long adjustPk;

	/**
	 * 执行状态
	 */
	private PASyncLogStatusEnum status;

	/**
	 * 执行时间
	 */
	private Date executionTime;

	/**
	 * 执行耗时
	 */
	private Long detailTime;

	/**
	 * 错误简要信息
	 */
	private String remark;

	/**
	 * 错误详细信息
	 */
	private String remarkDetail;

	public AdExecutionLogDTO() {
	}

	/**
	 * Constructor for an entry whose id is already known. detailTime stays null.
	 */
	public AdExecutionLogDTO(Long id, Long executionLogPk, Long adjustPk, PASyncLogStatusEnum status,
			Date executionTime, String remark, String remarkDetail) {
		this.id = id;
		this.executionLogPk = executionLogPk;
		this.adjustPk = adjustPk;
		this.status = status;
		this.executionTime = executionTime;
		this.remark = remark;
		this.remarkDetail = remarkDetail;
	}

	/**
	 * Same as the full constructor, but id also stays null until setId is called.
	 */
	public AdExecutionLogDTO(Long executionLogPk, Long adjustPk, PASyncLogStatusEnum status, Date executionTime,
			String remark, String remarkDetail) {
		this.executionLogPk = executionLogPk;
		this.adjustPk = adjustPk;
		this.status = status;
		this.executionTime = executionTime;
		this.remark = remark;
		this.remarkDetail = remarkDetail;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getExecutionLogPk() {
		return executionLogPk;
	}

	public void setExecutionLogPk(Long executionLogPk) {
		this.executionLogPk = executionLogPk;
	}

	public Long getAdjustPk() {
		return adjustPk;
	}

	public void setAdjustPk(Long adjustPk) {
		this.adjustPk = adjustPk;
	}

	public PASyncLogStatusEnum getStatus() {
		return status;
	}

	public void setStatus(PASyncLogStatusEnum status) {
		this.status = status;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that changes it changes this
	 * DTO.
	 */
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

	public String getRemarkDetail() {
		return remarkDetail;
	}

	public void setRemarkDetail(String remarkDetail) {
		this.remarkDetail = remarkDetail;
	}
}
