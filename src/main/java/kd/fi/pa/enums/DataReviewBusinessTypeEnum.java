/*
 * Lists the data review business forms: summary and detail for plain, share and derivation
 * tracing. Each form has a lowercase string code that getEnumByCode turns back into its constant.
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

public enum DataReviewBusinessTypeEnum {
    /**
     * 数据追溯汇总业务形态
     */
    SUMMARY("summary"),
    /**
     * 数据追溯明细业务形态
     */
    DETAIL("detail"),
    /**
     * 归集追溯汇总业务形态
     */
    SHARE_SUMMARY("share_summary"),
    /**
     * 归集追溯明细业务形态
     */
    SHARE_DETAIL("share_detail"),
    /**
     * 推导追溯汇总业务形态
     */
    DERIVATION_SUMMARY("derivation_summary"),
    /**
     * 推导追溯明细业务形态
     */
    DERIVATION_DETAIL("derivation_detail");

    private final String code;

    DataReviewBusinessTypeEnum(String code) {
        this.code = code;
    }


    public String getCode() {
        return code;
    }

    /**
     * Matches the code exactly and case-sensitively, so "share_detail" gives SHARE_DETAIL but
     * "SHARE_DETAIL" matches nothing; a null or unknown code throws KDBizException naming the
     * code.
     */
    public static DataReviewBusinessTypeEnum getEnumByCode(String code) {
        for (DataReviewBusinessTypeEnum enums : DataReviewBusinessTypeEnum.values()) {
            if (enums.getCode().equals(code)) {
                return enums;
            }
        }
        throw new KDBizException("not exit DataReviewBusinessTypeEnum by " + code);
    }

}
