/*
 * Codes the calculation operation as the string "1" for fetching data and "2" for executing rules,
 * with OTHER as "0".
 */
package kd.fi.pa.enums;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;

/**
 * @Description 计算操作类型
 **/
public enum ExecuteOperationEnum {
    /**
     * 取数
     */
    FETCH_DATA("1"),
    /**
     * 规则执行
     */
    RULE_EXECUTE("2"),
    /**
     * 其他
     */
    OTHER("0");

    private final String code;

    ExecuteOperationEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * A code that StringUtils.isEmpty reports empty falls back to OTHER, as does "0". Other codes
     * are compared ignoring case, and an unmatched one throws KDBizException.
     */
    public static ExecuteOperationEnum getExecuteOperationEnum(String code) {
        if (StringUtils.isEmpty(code)) {
            return ExecuteOperationEnum.OTHER;
        }
        ExecuteOperationEnum[] values = ExecuteOperationEnum.values();
        for (ExecuteOperationEnum executeOperationEnum : values) {
            if (executeOperationEnum.getCode().equalsIgnoreCase(code)) {
                return executeOperationEnum;
            }
        }
        throw new KDBizException("[FI-PA] ExecuteOperationEnum code is undefined");
    }

}
