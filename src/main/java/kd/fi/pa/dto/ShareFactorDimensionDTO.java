/*
 * Describes one dimension of a shared factor: its code, its type as a DimensionTypeEnum, and its
 * value. The value is held as Object, and nothing here ties its runtime type to typeEnum. Readers
 * have to check or cast it themselves.
 */
package kd.fi.pa.dto;

import java.io.Serializable;

import kd.fi.pa.enums.DimensionTypeEnum;

/**
 * 共享因子维度DTO。
 *
 */
public class ShareFactorDimensionDTO implements Serializable {
    private static final long serialVersionUID = 7199787623757762621L;
    /**维度编码*/
    private String number;
    /**维度类型*/
    private DimensionTypeEnum typeEnum;
    /**维度值*/
    private Object value;

    public ShareFactorDimensionDTO() {
    }

    /**
     * Stores all three arguments as given. Nothing is checked, so any of them may be null.
     */
    public ShareFactorDimensionDTO(final String number, final DimensionTypeEnum typeEnum, final Object value) {
        this.number = number;
        this.typeEnum = typeEnum;
        this.value = value;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public DimensionTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(DimensionTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
