/*
 * Codes the situation and business type as the bytes 0 for actual and 1 for budget.
 */
package kd.fi.pa.enums;

import kd.bos.util.StringUtils;

/**
 * 状况与业务类型
 */
public enum PASituationTypeEnum implements IByteCodeEnum<PASituationTypeEnum>
{
    ACTUAL((byte)0),
    BUDGET((byte)1);

    private final Byte value;

    PASituationTypeEnum(Byte value) {
        this.value = value;
    }


    /**
     * Only 1 yields BUDGET; null yields null, and every other byte, e.g. 9, yields ACTUAL.
     */
    public static PASituationTypeEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 1:
                return PASituationTypeEnum.BUDGET;
        }
        return PASituationTypeEnum.ACTUAL;
    }

    public long getLongCode() {
        return getCode();
    }

    @Override
    public byte getCode() {
        return value;
    }

    @Override
    public PASituationTypeEnum parse(Byte code) {
        return getEnum(code);
    }

    /**
     * Text that StringUtils.isEmpty reports empty returns null; otherwise Byte.valueOf parses it
     * and throws NumberFormatException on non-numeric input.
     */
    public static PASituationTypeEnum getEnum(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        return getEnum(Byte.valueOf(code));
    }
}
