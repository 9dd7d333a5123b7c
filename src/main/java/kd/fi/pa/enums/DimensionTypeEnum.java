/*
 * Describes where a dimension's values come from, pairing each constant with a code and a type
 * number. The two lookup families read a number differently. getEnum maps both 1 and 4 to DATABASE
 * and 5 to DATE, while getCode maps each number from 1 to 6 to the constant holding that code, so
 * 4 gives PERIOD. Both return NOTHING for unlisted numbers.
 */
package kd.fi.pa.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * 维度来源
 */
public enum DimensionTypeEnum
{
    DATABASE(1,1),
    ASSISTANTDATA(2,2),
    OTHER(3,3),
    DENUMS(6,6),
    PERIOD(4,1),
    DATE(5,4),
    NOTHING(0,0);

    /**
     * Constants can share a type while keeping distinct codes; for example, PERIOD has code 4 but
     * type 1, like DATABASE.
     */
    private final int code;
    private final int type;



    DimensionTypeEnum(int code,int type)
    {
        this.code=code;
        this.type=type;
    }

    public int getType()
    {
        return type;
    }

    public String getTypeString()
    {
        return String.valueOf(type);
    }

    public int getCode()
    {
        return code;
    }

    public String getCodeString()
    {
        return String.valueOf(code);
    }
    /**
     * A null Integer returns null, while 0 and other unlisted numbers return NOTHING.
     */
    public static DimensionTypeEnum getEnum(Integer type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case 1:   return DimensionTypeEnum.DATABASE;
            case 2:   return DimensionTypeEnum.ASSISTANTDATA;
            case 3:   return DimensionTypeEnum.OTHER;
            case 4:   return DimensionTypeEnum.DATABASE;
            case 5:   return DimensionTypeEnum.DATE;
            case 6:   return DimensionTypeEnum.DENUMS;
        }
        return DimensionTypeEnum.NOTHING;
    }

    /**
     * Private; callers reach it through the public String overload after its numeric check.
     */
    private static DimensionTypeEnum getCode(Integer code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 1:   return DimensionTypeEnum.DATABASE;
            case 2:   return DimensionTypeEnum.ASSISTANTDATA;
            case 3:   return DimensionTypeEnum.OTHER;
            case 4:   return DimensionTypeEnum.PERIOD;
            case 5:   return DimensionTypeEnum.DATE;
            case 6:   return DimensionTypeEnum.DENUMS;
        }
        return DimensionTypeEnum.NOTHING;
    }

    /**
     * Non-numeric input, including null and empty strings, returns NOTHING before any parsing; an
     * all-digit string too large for int makes Integer.valueOf throw NumberFormatException.
     */
    public static DimensionTypeEnum getEnum(String type) {
        if(!StringUtils.isNumeric(type)){
            return NOTHING;
        }
        return getEnum(Integer.valueOf(type));
    }

    public static DimensionTypeEnum getCode(String code) {
        if(!StringUtils.isNumeric(code)){
            return NOTHING;
        }
        return getCode(Integer.valueOf(code));
    }
}
