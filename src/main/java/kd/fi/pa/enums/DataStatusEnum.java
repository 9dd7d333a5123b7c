/*
 * Codes the status of a data row as a signed byte. Source, allocate, derive, adjust and write-off
 * take non-negative values, and the OFF_ forms of allocate, derive and adjust take their
 * negatives. Of the two lookups, parse returns null for an unknown code while getEnumByCode
 * throws.
 */
package kd.fi.pa.enums;

import kd.bos.exception.KDBizException;

public enum DataStatusEnum implements IByteCodeEnum<DataStatusEnum> {
    SOURCE((byte) 0),
    ALLOCATE((byte) 1),
    DERIVE((byte) 2),
    ADJUST((byte) 3),
    WRITE_OFF((byte) 4),
    OFF_ALLOCATE((byte) -1),
    OFF_DERIVE((byte) -2),
    OFF_ADJUST((byte) -3);

    private final byte code;

    DataStatusEnum(byte code) {
        this.code = code;
    }
    /**
     * Widens the byte code to long, e.g. OFF_DERIVE gives -2L.
     */
    public long getLongCode() {
        return getCode();
    }

    @Override
    public byte getCode() {
        return code;
    }

    @Override
    public DataStatusEnum parse(Byte code) {
        if(code == null) {
            return null;
        }
        switch(code) {
            case 0:
                return DataStatusEnum.SOURCE;
            case 1:
                return DataStatusEnum.ALLOCATE;
            case 2:
                return DataStatusEnum.DERIVE;
            case 3:
                return DataStatusEnum.ADJUST;
            case 4:
                return DataStatusEnum.WRITE_OFF;
            case -1:
                return DataStatusEnum.OFF_ALLOCATE;
            case -2:
                return DataStatusEnum.OFF_DERIVE;
            case -3:
                return DataStatusEnum.OFF_ADJUST;
            default:
                return null;
        }
    }
    /**
     * Scans values() in order; any byte outside -3..4 throws KDBizException.
     */
    public static DataStatusEnum getEnumByCode(byte code) {
        for (DataStatusEnum enums : DataStatusEnum.values()) {
            if (enums.getCode() == code) {
                return enums;
            }
        }
        throw new KDBizException("not exit DataStatusEnum by " + code);
    }
}
