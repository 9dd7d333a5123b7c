/*
 * Maps the aggregation type of fetched results to an int code; SUM, with code 1, is the only
 * constant.
 */
package kd.fi.pa.enums;

/**
 * 取数结果聚合类型
 */
public enum AggregationTypeEnum {
    /**
     * 求和
     */
    SUM(1);

    int code;
    AggregationTypeEnum(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    /**
     * Returns SUM for 1, and null for null or any other code.
     */
    public static AggregationTypeEnum getEnum(Integer code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 1:
                return SUM;
        }
        return null;
    }

}
