/*
 * Codes the accounting-period range options as digit strings, with OTHER as "0".
 */
package kd.fi.pa.enums;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;

/**
 * @Description 账期范围
 **/
public enum DateRangeEnum {
    OTHER_DAYS("1"),
    FEW_DAYS_AGO("2"),
    SOME_DAYS("3"),
    EQUAL_DAY("4"),
    LARGE_DAY("5"),
    LESS_DAY("6"),
    OTHER("0");

    private final String code;

    DateRangeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * A code that StringUtils.isEmpty reports empty and the code "0" both resolve to OTHER. Codes
     * "1" to "6" are matched ignoring case, and anything else throws KDBizException.
     */
    public static DateRangeEnum getDateRangeEnum(String code) {
        if (StringUtils.isEmpty(code)) {
            return DateRangeEnum.OTHER;
        }
        DateRangeEnum[] values = DateRangeEnum.values();
        for (DateRangeEnum dateRangeEnum : values) {
            if (dateRangeEnum.getCode().equalsIgnoreCase(code)) {
                return dateRangeEnum;
            }
        }
        throw new KDBizException("[FI-PA] DateRangeEnum code is undefined");
    }

}
