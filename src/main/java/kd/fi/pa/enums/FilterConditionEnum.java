/*
 * Pairs each direct dimension-value filter with a letter code and an operator text, e.g. code "B"
 * carries "not in"; ALL carries the text "ALL".
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

/**
 * @Description 维度值直接过滤条件
 **/
public enum FilterConditionEnum {
    IN("A", "in"),
    NOT_IN("B", "not in"),
    IS_NULL("C", "is null"),
    IS_NOTNULL("D", "is not null"),
    ALL("E", "ALL");

    private final String code;
    private final String value;

    FilterConditionEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }
    public String getCode() {
        return code;
    }
    public String getValue() {
        return value;
    }

    /**
     * Letters match ignoring case, so "a" gives IN. Null matches nothing and, like any unknown
     * code, throws KDBizException.
     */
    public static FilterConditionEnum getFilterConditionEnum(String code) {
        FilterConditionEnum[] values = FilterConditionEnum.values();
        for (FilterConditionEnum filterConditionEnum : values) {
            if (filterConditionEnum.getCode().equalsIgnoreCase(code)) {
                return filterConditionEnum;
            }
        }
        throw new KDBizException("[FI-PA] FilterConditionEnum code is undefined");
    }

}
