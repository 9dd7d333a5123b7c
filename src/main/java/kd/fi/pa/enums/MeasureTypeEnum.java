/*
 * Codes indicator types as 1 for ordinary and 2 for calculation.
 */
package kd.fi.pa.enums;

/**
 * 指标类型
 */
public enum MeasureTypeEnum {
    /**
     * 普通型
     */
    ORDINARY(1),
    /**
     * 计算型
     */
    CALCULATION(2);

    int code;

    MeasureTypeEnum(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    /**
     * Null or any other number returns null.
     */
    public static MeasureTypeEnum getEnum(Integer code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 1:
                return ORDINARY;
            case 2:
                return CALCULATION;
        }
        return null;
    }
    /**
     * Integer.valueOf parses the text, so "2" gives CALCULATION. Empty or non-numeric text throws
     * NumberFormatException instead of returning null.
     */
    public static MeasureTypeEnum getEnum(String code) {
        if (code == null) {
            return null;
        }
        return getEnum(Integer.valueOf(code));
    }
}
