/*
 * Holds the model build version code; new_version is stored as "1" and read through getCodeStr.
 */
package kd.fi.pa.enums;

/**
 * 分析模型构建版本
 */
public enum ModelVersionEnum {
    /**
     * 新版本：汇总表与明细表分开构建
     */
    new_version("1");

    private final String code;

    ModelVersionEnum(String code) {
        this.code = code;
    }

    public String getCodeStr() {
        return code;
    }
}
