/*
 * Contract for byte-coded enums, deriving string and int forms from getCode.
 */
package kd.fi.pa.enums;

/**
 * 枚举接口
 */
public interface IByteCodeEnum<E> {
    byte getCode();
    default String getCodeString() {
        return Byte.toString(this.getCode());
    }
    default int getIntCode() {
        return this.getCode();
    }
    E parse(Byte code);
}
