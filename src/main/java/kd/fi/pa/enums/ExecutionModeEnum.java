/*
 * Codes the execution mode as the bytes 0 for execute, 1 for write-off and 2 for adjust.
 */
package kd.fi.pa.enums;

import kd.bos.util.StringUtils;

/**
 * 执行模式类型
 */
public enum ExecutionModeEnum implements IByteCodeEnum<ExecutionModeEnum>
{
    execute((byte)0)
    ,writeOff((byte)1)
    ,adjust((byte)2);

    /**
     * Stored boxed; getCode unboxes it to a primitive byte.
     */
    private final Byte value;
    ExecutionModeEnum(Byte value)
    {
        this.value = value;
    }
    /**
     * Null returns null, but any unlisted byte, e.g. 7, falls back to execute instead of null.
     */
    public static ExecutionModeEnum getEnum(Byte code)
    {
        if (code == null) {
            return null;
        }
        switch (code) {
            case 0: return ExecutionModeEnum.execute;
            case 1: return ExecutionModeEnum.writeOff;
            case 2: return ExecutionModeEnum.adjust;
        }
        return ExecutionModeEnum.execute;
    }

    public byte getCode() {
        return value;
    }


    @Override
    public ExecutionModeEnum parse(Byte code) {
        return getEnum(code);
    }

    /**
     * Empty text returns null; otherwise Byte.valueOf parses it and throws NumberFormatException
     * for non-numeric input.
     */
    public static ExecutionModeEnum getEnum(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        return getEnum(Byte.valueOf(code));
    }
}
