package kd.fi.pa.model.impl;

import java.io.Serializable;

/**
 * Base of the small value models: three values held in the slots v1, v2 and v3.
 */
public class IDataBaseModel<A, B, C> implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable when only this class's code
     * changes.
     */
    private static final long serialVersionUID = -3215787302441307622L;

    protected A v1;
    protected B v2;
    protected C v3;

    public IDataBaseModel(A v1, B v2, C v3) {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }
}
