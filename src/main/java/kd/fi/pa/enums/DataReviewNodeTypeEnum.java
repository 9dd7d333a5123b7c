/*
 * Names the node forms used in data review, each with a string code; getEnumByCode resolves a code
 * back to its constant or throws.
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

public enum DataReviewNodeTypeEnum {
    /**
     * 当前节点形态
     */
    NODE("node"),
    /**
     * 源上一级更多节点形态
     */
    SOURCE_NODE("source-more"),
    /**
     * 目标下一级更多节点形态
     */
    TARGET_NODE("target-more"),
    /**
     * 更多节点形态
     */
    MORE_NODE("more");

    private final String code;

    DataReviewNodeTypeEnum(String code) {
        this.code = code;
    }


    public String getCode() {
        return code;
    }

    /**
     * Matches exactly and case-sensitively on codes such as "source-more", which use hyphens; null
     * or unmatched input throws KDBizException.
     */
    public static DataReviewNodeTypeEnum getEnumByCode(String code) {
        for (DataReviewNodeTypeEnum enums : DataReviewNodeTypeEnum.values()) {
            if (enums.getCode().equals(code)) {
                return enums;
            }
        }
        throw new KDBizException("not exit DataReviewNodeTypeEnum by " + code);
    }

}
