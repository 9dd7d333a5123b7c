/*
 * Wraps a single adjustment id in a serializable holder, set through the constructor or the
 * setter.
 */
package kd.fi.pa.dto;

import java.io.Serializable;

public class ExecutionResultAdjustEntryDTO implements Serializable{

    private static final long serialVersionUID = -8951888610303934860L;

    public ExecutionResultAdjustEntryDTO(Long adjustId) {
        this.adjustId = adjustId;
    }

    private Long adjustId;

    public Long getAdjustId() {
        return adjustId;
    }

    public void setAdjustId(Long adjustId) {
        this.adjustId = adjustId;
    }
}
