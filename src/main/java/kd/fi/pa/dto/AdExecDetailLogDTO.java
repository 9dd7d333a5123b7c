/*
 * Serializable holder for one adjustment execution detail record. It links a parent log, an
 * adjustment execution log, and a source and a target record by their Long keys. It has no
 * validation, so any field may be null.
 */
package kd.fi.pa.dto;

import java.io.Serializable;

/**
 * 调整执行详细日志
 *
 */
public class AdExecDetailLogDTO implements Serializable {

	private static final long serialVersionUID = 2331010513211787589L;

	private Long id;

	/**
	 * 父日志
	 */
	private Long executionLogPk;

	/**
	 * 调整执行日志
	 */
	private Long adExecutionLogPk;

	/**
	 * 源数据
	 */
	private Long sourcePk;

	/**
	 * 目标数据
	 */
	private Long targetPk;

	public AdExecDetailLogDTO() {
	}

	/**
	 * Stores all five keys exactly as given, including nulls.
	 */
	public AdExecDetailLogDTO(Long id, Long executionLogPk, Long adExecutionLogPk, Long sourcePk, Long targetPk) {
		this.id = id;
		this.executionLogPk = executionLogPk;
		this.adExecutionLogPk = adExecutionLogPk;
		this.sourcePk = sourcePk;
		this.targetPk = targetPk;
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

	public Long getAdExecutionLogPk() {
		return adExecutionLogPk;
	}

	public void setAdExecutionLogPk(Long adExecutionLogPk) {
		this.adExecutionLogPk = adExecutionLogPk;
	}

	public Long getSourcePk() {
		return sourcePk;
	}

	public void setSourcePk(Long sourcePk) {
		this.sourcePk = sourcePk;
	}

	public Long getTargetPk() {
		return targetPk;
	}

	public void setTargetPk(Long targetPk) {
		this.targetPk = targetPk;
	}
}
