/*
 * Codes the value type of a dimension as a byte from 0 to 6, with lookups from a Byte or a numeric
 * string.
 */
package kd.fi.pa.enums;

/**
 * 维度值类型
 */
public enum DataValueTypeEnum implements IByteCodeEnum<DataValueTypeEnum>
{
    Date((byte)0),
    BaseProp((byte)1),
    Double((byte)2),
    Int((byte)3),
    Bool((byte)4),
    String((byte)5),
    UploadFile((byte)6);

    private byte code;

    DataValueTypeEnum(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Returns null for a null Byte or any code outside 0..6.
     */
    public static DataValueTypeEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 0:
                return Date;
            case 1:
                return BaseProp;
            case 2:
                return Double;
            case 3:
                return Int;
            case 4:
                return Bool;
            case 5:
                return String;
            case 6:
                return UploadFile;
        }
        return null;
    }

    /**
     * Parses with Byte.valueOf, so "5" gives String; non-numeric or empty text throws
     * NumberFormatException, and only null returns null.
     */
    public static DataValueTypeEnum getEnum(String code) {
        if (code == null) {
            return null;
        }
        return getEnum(Byte.valueOf(code));
    }

    @Override
    public DataValueTypeEnum parse(Byte code) {
        return getEnum(code);
    }
}
