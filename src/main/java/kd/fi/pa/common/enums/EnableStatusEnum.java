/*
 * Maps the enabled state to its stored code "1", read through getCodeString.
 */
package kd.fi.pa.common.enums;

/**
 * 启用状态
 */
public enum EnableStatusEnum {
    enable("1");

    private final String code;

    EnableStatusEnum(String code) {
        this.code = code;
    }

    public String getCodeString() {
        return code;
    }
}
