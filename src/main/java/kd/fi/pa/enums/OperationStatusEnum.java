/*
 * Codes the operation or usage status as the bytes 0 for unused and 1 for used.
 */
package kd.fi.pa.enums;

/**
 * 操作状态/使用状态
 */
public enum OperationStatusEnum implements IByteCodeEnum<OperationStatusEnum>
{
    UNUSED((byte)0),
    USED((byte)1);
    private byte code;

    OperationStatusEnum(byte code) {
        this.code = code;
    }
    /**
     * Widens the byte code to long, e.g. USED gives 1L.
     */
    public long getLongCode() {
        return getCode();
    }

    public byte getCode() {
        return code;
    }


    @Override
    public OperationStatusEnum parse(Byte code) {
        return getEnum(code);
    }

    /**
     * Null, and any byte other than 0 and 1, returns null.
     */
    public static OperationStatusEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 0: return OperationStatusEnum.UNUSED;
            case 1: return OperationStatusEnum.USED;
        }
        return null;
    }

    /**
     * Only null returns null. Empty or non-numeric text makes Byte.valueOf throw
     * NumberFormatException, as do out-of-range numbers such as "300".
     */
    public static OperationStatusEnum getEnum(String code) {
        if (code == null) {
            return null;
        }
        return getEnum(Byte.valueOf(code));
    }
}
