/*
 * Execution log statuses with their stored string codes; getEnum turns a stored code back into its
 * constant.
 */
package kd.fi.pa.common.enums;

/**
 * 执行日志状态
 */
public enum PASyncLogStatusEnum {
    /**
     * 新建：日志已创建，尚未执行完成
     */
    NEW("0"),
    /**
     * 未生效：规则执行成功，但整个执行未成功
     */
    NO_EFFECTIVE("1"),
    SUCCESS("2"),
    FAILURE("9");

    private final String code;

    PASyncLogStatusEnum(String code) {
        this.code = code;
    }

    public String getCodeString() {
        return code;
    }

    /**
     * Scans all four constants; a null or unknown code matches none and yields null.
     */
    public static PASyncLogStatusEnum getEnum(String code) {
        for (PASyncLogStatusEnum status : PASyncLogStatusEnum.values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }
}
