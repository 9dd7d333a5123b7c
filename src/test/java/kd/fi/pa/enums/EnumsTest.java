/*
 * Checks the module's enum lookups: message formatting, and which lookups reject unknown codes
 * with KDBizException, return null, or fall back to a constant. It also checks that dimension
 * types and byte-code enums parse their own codes back to the same constant.
 */
package kd.fi.pa.enums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.fi.pa.common.enums.PASyncLogStatusEnum;

public class EnumsTest {

    @Test
    public void levitationMessageFormatsItsText() {
        // The argument passed to getMessage ends up at the end of the formatted text.
        assertEquals("存在未配置映射关系的数据行没有进行推导处理x", LevitationEnum.DERIVATION_NOTDATA.getMessage("x"));
        // getLevitationEnum looks a constant up by its name.
        assertSame(LevitationEnum.DERIVATION_NOTDATA, LevitationEnum.getLevitationEnum("DERIVATION_NOTDATA"));
    }

    @Test
    public void lookupsOfUnknownCodesThrowOrGiveTheirDefault() {
        // Each of these ten lookups must throw KDBizException for an unknown code; one that
        // returns reaches fail, whose AssertionError is not caught.
        List<Runnable> throwing = Arrays.asList(() -> LevitationEnum.getLevitationEnum("x"),
            () -> DataReviewBusinessTypeEnum.getEnumByCode("x"), () -> DataReviewNodeTypeEnum.getEnumByCode("x"),
            () -> DataReviewRuleTypeEnum.getEnumByCode("x"), () -> RelationShipMappingDimensionEnum.getEnumByCode("x"),
            () -> DataStatusEnum.getEnumByCode((byte) 9), () -> FilterConditionEnum.getFilterConditionEnum("x"),
            () -> DateRangeEnum.getDateRangeEnum("x"), () -> TimeTypeEnum.getTimeTypeEnum("x"),
            () -> ExecuteOperationEnum.getExecuteOperationEnum("x"));
        for (Runnable lookup : throwing) {
            try {
                lookup.run();
                fail();
            } catch (KDBizException expected) {
            }
        }
        // These seven return null for the given code, including PASituationTypeEnum for an empty
        // string.
        assertArrayEquals(new Object[]{null, null, null, null, null, null, null},
            new Object[]{AggregationTypeEnum.getEnum(9), MeasureTypeEnum.getEnum("9"), DimensionNecessityEnum.getEnum("9"),
                DataValueTypeEnum.getEnum("9"), OperationStatusEnum.getEnum("9"), PASyncLogStatusEnum.getEnum("x"), PASituationTypeEnum.getEnum("")});
        // Each call must give the constant in the same position; PASituationTypeEnum gives ACTUAL
        // for "7" but null for the empty string above, and an empty or null code gives OTHER for
        // the three lookups that throw on "x".
        assertArrayEquals(new Object[]{DateRangeEnum.OTHER, TimeTypeEnum.OTHER, ExecuteOperationEnum.OTHER, ExecutionModeEnum.execute,
                PACollectStatusEnum.COLLECT, PASituationTypeEnum.ACTUAL, FilterConditionEnum.NOT_IN, PASyncLogStatusEnum.FAILURE},
            new Object[]{DateRangeEnum.getDateRangeEnum(""), TimeTypeEnum.getTimeTypeEnum(null), ExecuteOperationEnum.getExecuteOperationEnum(""),
                ExecutionModeEnum.getEnum("9"), PACollectStatusEnum.getEnum("7"), PASituationTypeEnum.getEnum("7"),
                FilterConditionEnum.getFilterConditionEnum("b"), PASyncLogStatusEnum.getEnum("9")});
    }

    @Test
    public void dimensionTypeNumbersAndByteCodesParseBack() {
        // getEnum("4") gives DATABASE while getCode("4") gives PERIOD, so the two methods read the
        // same string differently; "9", "-1" and a null code give NOTHING.
        assertArrayEquals(new Object[]{DimensionTypeEnum.DATABASE, DimensionTypeEnum.PERIOD, DimensionTypeEnum.DENUMS, DimensionTypeEnum.NOTHING,
                DimensionTypeEnum.NOTHING, DimensionTypeEnum.NOTHING},
            new Object[]{DimensionTypeEnum.getEnum("4"), DimensionTypeEnum.getCode("4"), DimensionTypeEnum.getEnum("6"), DimensionTypeEnum.getEnum("9"),
                DimensionTypeEnum.getEnum("-1"), DimensionTypeEnum.getCode((String) null)});
        // Every DimensionTypeEnum constant must come back from getCode applied to its own code
        // string.
        for (DimensionTypeEnum type : DimensionTypeEnum.values()) {
            assertSame(type, DimensionTypeEnum.getCode(type.getCodeString()));
        }
        // For all six byte-code enums, parsing a constant's own code must return that same
        // constant.
        for (IByteCodeEnum<?>[] values : Arrays.asList(DataStatusEnum.values(), DataValueTypeEnum.values(), ExecutionModeEnum.values(),
                OperationStatusEnum.values(), PACollectStatusEnum.values(), PASituationTypeEnum.values())) {
            for (IByteCodeEnum<?> value : values) {
                assertSame(value, value.parse(value.getCode()));
            }
        }
        // An unknown byte or a null parses to null, whichever constant parse is called on.
        assertNull(DataStatusEnum.SOURCE.parse((byte) 9));
        assertNull(DataStatusEnum.SOURCE.parse(null));
    }
}
