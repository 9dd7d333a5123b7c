/*
 * Says whether a mapped value is taken from the source or the target dimension, coded "sourcedim"
 * and "targetdim".
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

/**
 * @Description 取值来源
 **/
public enum RelationShipMappingDimensionEnum {
    SOURCE("sourcedim"),
    TARGET("targetdim");

    private final String code;

    RelationShipMappingDimensionEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matches the code exactly and case-sensitively; null or any other string throws
     * KDBizException naming it.
     */
    public static RelationShipMappingDimensionEnum getEnumByCode(String code) {
        for (RelationShipMappingDimensionEnum enums : RelationShipMappingDimensionEnum.values()) {
            if (enums.getCode().equals(code)) {
                return enums;
            }
        }
        throw new KDBizException("not exit RelationShipMappingDimensionEnum by " + code);
    }

}
