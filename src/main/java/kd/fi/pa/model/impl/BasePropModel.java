/*
 * Holds the "number" value of a base-data record, copied in by loadFromDynamicObject and read back
 * through getNumber; the dimension model extends it and also uses it for its source.
 */
package kd.fi.pa.model.impl;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 基础资料数据获取模型
 * */
public class BasePropModel {
    /**
     * 编码
     * */
    private String number;

    /**
     * A null record leaves the number null.
     */
    public void loadFromDynamicObject(DynamicObject sourceDynamicObject, boolean fetchBaseValue) {
        if (sourceDynamicObject != null) {
            this.number = sourceDynamicObject.getString("number");
        }
    }

    public String getNumber() {
        return number;
    }
}
