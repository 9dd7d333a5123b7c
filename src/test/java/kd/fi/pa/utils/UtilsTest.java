/*
 * Tests assorted utilities. It checks that a log DTO built from a loaded bill matches one built
 * from a query row of the same bill, and that the DTO key separates model, org and period. It also
 * covers class lookup by index and annotated-field search through a class hierarchy. Finally it
 * covers a CRC32 over a byte array against one over a stream and on a read failure, collection
 * builders and entity numbers built from a model number.
 */
package kd.fi.pa.utils;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.common.enums.PASyncLogStatusEnum;
import kd.fi.pa.dto.ExecutionLogDTO;
import kd.fi.pa.enums.ExecutionModeEnum;

public class UtilsTest {

    @Test
    public void logDtoOfALoadedBillEqualsThatOfItsQueryRow() {
        long system = id(save("pa_anasystemsetting")), model = id(save("pa_analysismodel")), org = id(save("bos_org")), period = id(save("bd_period"));
        long bill = id(save("pa_dataadjust", "analysissystem", system, "analysismodel", model, "createorg", org, "periodbasetype", "p", "period", period));
        List<Long> ids = Arrays.asList(bill);
        // Builds from the fully loaded bill with execution type "2", the bill ids and the adjust
        // mode.
        ExecutionLogDTO loaded = ExecutionLogUtil.buildLogDTO(BusinessDataServiceHelper.loadSingle(bill, "pa_dataadjust"), "2", ids, ExecutionModeEnum.adjust);
        // The query row holds only these five fields, and the plain builder must read the same
        // values from it.
        DynamicObject row = QueryServiceHelper.queryOne("pa_dataadjust", "analysissystem,analysismodel,createorg,periodbasetype,period",
            new QFilter("id", "=", bill).toArray());
        ExecutionLogDTO plain = ExecutionLogUtil.buildLogDTOByPlainObject(row, "2", ids, ExecutionModeEnum.adjust);
        Function<ExecutionLogDTO, List<Object>> fields = d -> Arrays.asList(d.getAnalysisSystem(), d.getAnalysisModel(), d.getOrgField(),
            d.getItemClassTypeField(), d.getStartPeriod(), d.getExecutionStatus(), d.getExecutionType(), d.getExecutionMode(), d.getBusinessIdList());
        // periodbasetype is expected in `getItemClassTypeField` and period in `getStartPeriod`,
        // and a new log starts with status NEW.
        assertEquals(Arrays.asList(system, model, org, "p", period, PASyncLogStatusEnum.NEW, "2", ExecutionModeEnum.adjust, ids), fields.apply(loaded));
        assertEquals(fields.apply(loaded), fields.apply(plain));
    }

    @Test
    public void lockKeyIsOnePerModelOrgAndPeriod() {
        assertEquals(key(1L, 2L, 3L), key(1L, 2L, 3L));
        assertNotEquals(key(1L, 2L, 3L), key(1L, 2L, 4L));
        // Joined bare, (1, 23, 4) and (12, 3, 4) would both read "1234"; the test expects
        // different keys, so the parts must stay apart.
        assertNotEquals(key(1L, 23L, 4L), key(12L, 3L, 4L));
    }

    private static String key(Long model, Long org, Long period) {
        ExecutionLogDTO dto = new ExecutionLogDTO();
        dto.setAnalysisModel(model);
        dto.setOrgField(org);
        dto.setStartPeriod(period);
        return dto.getKey();
    }

    @Test
    public void beanUtilLoadsTheClassNamedAtAnIndex() {
        // Index 1 names ArrayList and loads that class; index 2 lies past the end and gives null
        // rather than an exception.
        Object[] values = {"x", "java.util.ArrayList"};
        assertSame(ArrayList.class, IDataBeanUtil.getClassByName(values, 1));
        assertNull(IDataBeanUtil.getClassByName(values, 2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void beanUtilRefusesAnUnknownClassName() {
        // A name that no class has throws IllegalArgumentException, unlike the null returned for
        // an index past the end.
        IDataBeanUtil.getClassByName(new Object[]{"no.such.Type"}, 0);
    }

    /**
     * Only the superclass field is annotated, so the search at 427 must walk up from Young to find
     * "old".
     */
    static class Old {
        @Deprecated
        int old;
    }

    static class Young extends Old {
        int young;
    }

    @Test
    public void beanUtilGivesTheAnnotatedFieldsOfAHierarchyOrNone() {
        Field[] fields = IDataBeanUtil.getInstance().getAllNestedAnnotationFields(Young.class, Deprecated.class);
        assertEquals(Arrays.asList("old"), Arrays.stream(fields).map(Field::getName).collect(Collectors.toList()));
        // A class with no matching field gives an empty array, not null.
        assertEquals(0, IDataBeanUtil.getInstance().getAllNestedAnnotationFields(ArrayList.class, Deprecated.class).length);
    }

    @Test
    public void crc32OfAStreamReadInChunksEqualsThatOfItsBytes() {
        // The checksum of 1300 bytes of value 7 read through a stream must equal the checksum of
        // the same bytes as an array.
        byte[] data = new byte[1300];
        Arrays.fill(data, (byte) 7);
        assertEquals(CRC32CodeUtils.encode(data), CRC32CodeUtils.encode(new ByteArrayInputStream(data)));
        // A stream whose read throws makes `encode` return -1 instead of passing the exception on.
        assertEquals(-1L, CRC32CodeUtils.encode(new InputStream() {
            @Override
            public int read() {
                throw new IllegalStateException();
            }
        }));
    }

    @Test
    public void builtCollectionsAndModelEntityNumbers() {
        // `kv` stores a single value, while `list` stores its values as an Object[] under the key,
        // hence the cast at 449.
        CollectionBuildUtil map = CollectionBuildUtil.map().kv("a", 1).list("b", 1, 2);
        assertEquals(1, map.get("a"));
        assertArrayEquals(new Object[]{1, 2}, (Object[]) map.get("b"));
        // The list from `arraylist` accepts `add`, so it is mutable.
        List<Object> list = CollectionBuildUtil.arraylist(1);
        list.add(2);
        assertEquals(Arrays.asList(1, 2), list);
        // "sales" becomes "pa_sales", and then "pa_sales_d" for the detail entity, while the table
        // number "pa_sales_d" loses its "pa_" prefix to give "sales_d".
        assertEquals(Arrays.asList("pa_sales", "pa_sales_d", "sales_d"), Arrays.asList(AnalysisModelUtil.buildEntityNumber("sales"),
            AnalysisModelUtil.buildDetailEntityNumber("sales"), AnalysisModelUtil.getEntityNumberByTableNumber("pa_sales_d")));
    }
}
