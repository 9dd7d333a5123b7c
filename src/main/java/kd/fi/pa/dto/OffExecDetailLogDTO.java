/*
 * Holds one link record for an offset-entry detail: its own id, the execution log it belongs to,
 * the source detail id and the previous stage's data id. It is filled either through the
 * four-argument constructor or through setters after the empty constructor.
 */
package kd.fi.pa.dto;

import java.io.Serializable;

/**
 * 抵消分录明细执行过程日志实体类
 */
public class OffExecDetailLogDTO implements Serializable {
    private static final long serialVersionUID = 8600215384835818022L;

    /**
     * 主键id
     */
    private Long id;

    /**
     * 所属执行日志id
     */
    private Long executionLogPk;

    /**
     * 分录明细id
     */
    private Long sourcePk;

    /**
     * 上个阶段DataId
     */
    private Long targetPk;

    public OffExecDetailLogDTO() {
    }

    /**
     * Arguments follow field order: id, executionLogPk, sourcePk, targetPk. All four are Long, so
     * a swap is not caught by the compiler.
     */
    public OffExecDetailLogDTO(Long id, Long executionLogPk, Long sourcePk, Long targetPk) {
        this.id = id;
        this.executionLogPk = executionLogPk;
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
