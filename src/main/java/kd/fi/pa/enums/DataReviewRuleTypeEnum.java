/*
 * Separates derivation rules, code "A", from share rules, code "B", and resolves a code back to
 * its constant.
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

public enum DataReviewRuleTypeEnum {
    /**
     * 推导规则
     */
    DERIVATION("A"),
    /**
     * 归集规则
     */
    SHARE("B");

    private final String code;

    DataReviewRuleTypeEnum(String code) {
        this.code = code;
    }


    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive, so "a" does not match DERIVATION; null or any other code throws
     * KDBizException.
     */
    public static DataReviewRuleTypeEnum getEnumByCode(String code) {
        for (DataReviewRuleTypeEnum enums : DataReviewRuleTypeEnum.values()) {
            if (enums.getCode().equals(code)) {
                return enums;
            }
        }
        throw new KDBizException("not exit DataReviewRuleTypeEnum by " + code);
    }

}
