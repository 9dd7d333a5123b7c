/*
 * Codes how data is obtained: collected as byte 1, detailed as byte 0.
 */
package kd.fi.pa.enums;

/**
 * 获取数据方式
 */
public enum PACollectStatusEnum implements IByteCodeEnum<PACollectStatusEnum>
{
    COLLECT((byte)1),
    DETAIL((byte)0);

    private final Byte value;

    PACollectStatusEnum(Byte value) {
        this.value = value;
    }

    /**
     * Only 0 yields DETAIL; every other non-null byte, e.g. 5, yields COLLECT, while null yields
     * null.
     */
    public static PACollectStatusEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 0: return PACollectStatusEnum.DETAIL;
        }
        return PACollectStatusEnum.COLLECT;
    }

    public long getLongCode() {
        return getCode();
    }


    public byte getCode() {
        return value;
    }


    @Override
    public PACollectStatusEnum parse(Byte code) {
        return getEnum(code);
    }

    /**
     * Null returns null; otherwise Byte.valueOf parses the text and throws NumberFormatException
     * on empty or non-numeric input.
     */
    public static PACollectStatusEnum getEnum(String code) {
        if (code == null) {
            return null;
        }
        return getEnum(Byte.valueOf(code));
    }


}
