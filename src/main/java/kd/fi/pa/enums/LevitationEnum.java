/*
 * Holds the floating strategies, each pairing a code with a localized message template supplied
 * through a MultiLangEnumBridge.
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

/**
 * @Description 浮空策略
 **/
public enum LevitationEnum {
    DERIVATION_NOTDATA("derivation_notdata", new MultiLangEnumBridge("存在未配置映射关系的数据行没有进行推导处理%s", "LevitationEnum_0", "fi-pa-common"));

    private final String code;
    private final MultiLangEnumBridge bridge;

    LevitationEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * The enum fetches the text from the bridge on every call rather than keeping it.
     */
    public String getValue() {
        return bridge.loadKDString();
    }

    /**
     * Uses the loaded text as a format pattern; the default text ends in one %s, so
     * getMessage("x") places "x" at its end.
     */
    public String getMessage(Object... args) {
        return String.format(getValue(), args);
    }

    /**
     * Matches ignoring case; a null or unknown code throws KDBizException.
     */
    public static LevitationEnum getLevitationEnum(String code) {
        LevitationEnum[] values = LevitationEnum.values();
        for (LevitationEnum levitationEnum : values) {
            if (levitationEnum.getCode().equalsIgnoreCase(code)) {
                return levitationEnum;
            }
        }
        throw new KDBizException("[FI-PA] LevitationEnum code is undefined");
    }

}
