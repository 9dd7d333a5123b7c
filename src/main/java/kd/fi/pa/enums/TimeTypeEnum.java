/*
 * Codes the time type as the strings "1" for date and "2" for period, with OTHER as "0".
 */
package kd.fi.pa.enums;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;

/**
 * @Description 时间类型
 **/
public enum TimeTypeEnum {
    DATE("1"),
    PERIOD("2"),
    OTHER("0");

    private final String code;

    TimeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Input that StringUtils.isEmpty reports empty and the code "0" both give OTHER. Other codes
     * match ignoring case, and unknown ones throw KDBizException.
     */
    public static TimeTypeEnum getTimeTypeEnum(String code) {
        if (StringUtils.isEmpty(code)) {
            return TimeTypeEnum.OTHER;
        }
        TimeTypeEnum[] values = TimeTypeEnum.values();
        for (TimeTypeEnum timeTypeEnum : values) {
            if (timeTypeEnum.getCode().equalsIgnoreCase(code)) {
                return timeTypeEnum;
            }
        }
        throw new KDBizException("[FI-PA] TimeTypeEnum code is undefined");
    }

}
