/*
 * Tests PAMappingRelationShipDataHelper against one mapping scheme built once for the class. The
 * scheme has two source dimensions (customer, region), one target dimension (grade) and three
 * entry rows. Each entry row is keyed by the JSON text of its source values and a CRC32 of that
 * text. The tests look up target values for one or several models, check which calls are refused
 * with KDBizException, and read the dimension list from a form model over the saved scheme.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.pa.dto.PAMappingDimensionDTO;
import kd.fi.pa.dto.PAMappingDimensionQResultDTO;
import kd.fi.pa.enums.RelationShipMappingDimensionEnum;
import kd.fi.pa.utils.CRC32CodeUtils;

public class PAMappingRelationShipDataHelperTest {

    private static final long SYSTEM = id(save("pa_anasystemsetting"));
    private static final long GROUP = id(save("bos_assistantdata_group", "number", "grade"));
    /**
     * The static fields are set in declaration order; scheme() reads SYSTEM and GROUP, so they
     * must stay above this line.
     */
    private static final long SCHEME = scheme();

    /**
     * A LinkedHashMap keeps the keys in insertion order, so the JSON text, and the CRC derived
     * from it, stay the same for the same pair.
     */
    private static Map<String, Object> map(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    private static long scheme() {
        // Registers bd_customer so that the customer dimension can use it as its base-data source.
        save("bos_entity", "id", "bd_customer", "number", "bd_customer");
        DynamicObject scheme = record("pa_mappingrelationship", "number", "MR1", "anasystem", SYSTEM);
        row(scheme, "sourcedim", "fbasedataid", id(save("pa_dimension", "number", "customer", "dimensiontype", "1", "dimensionsource", "bd_customer")));
        // Region has dimension type "3" and no base-data source, so its source number is null in
        // getDimensionList.
        row(scheme, "sourcedim", "fbasedataid", id(save("pa_dimension", "number", "region", "dimensiontype", "3")));
        // The target dimension is of type "2" and points to the assistant-data group, whose id is
        // later expected as the assistant data type id.
        row(scheme, "targetdim", "fbasedataid", id(save("pa_dimension", "number", "grade", "dimensiontype", "2", "assistantsource", GROUP)));
        // Each triple is customer, region and grade. Customer 0 with "west" maps to C, and 102
        // with "north" has no grade at all.
        for (Object[] pair : new Object[][]{{101L, "east", "A"}, {0L, "west", "C"}, {102L, "north", null}}) {
            String json = JSON.toJSONString(map("customer", pair[0], "region", pair[1]));
            // The CRC is computed over the UTF-8 bytes of exactly the JSON text stored in
            // sourcedimtext.
            DynamicObject entry = row(scheme, "entryentity", "sourcedimtext", json, "sourcedimcrc", CRC32CodeUtils.encode(json.getBytes(StandardCharsets.UTF_8)));
            // The third row gets no targetdimtext, which leaves an entry that matches on source
            // values but has no target.
            if (pair[2] != null) {
                entry.set("targetdimtext", JSON.toJSONString(Collections.singletonMap("grade", pair[2])));
            }
        }
        return id(save(scheme));
    }

    @Test
    public void sourceValuesFindTheirTargetValues() {
        PAMappingDimensionQResultDTO hit = PAMappingRelationShipDataHelper.queryOneDimMappingBySourceDims(SCHEME, map("customer", 101, "region", "east"));
        assertTrue(hit.isSucceed());
        assertEquals(Collections.singletonMap("grade", "A"), hit.getTargetDimensionDataMap());
        assertEquals(map("customer", 101, "region", "east"), hit.getSourceDimensionDataMap());
        assertEquals(GROUP, (long) hit.getTargetDimensionDTOs().get(0).getAssistantDataTypeId());
        // Customer 101 with "west" matches no row, because the "west" row was saved with customer
        // 0.
        PAMappingDimensionQResultDTO miss = PAMappingRelationShipDataHelper.queryOneDimMappingBySourceDims(SCHEME, map("customer", 101, "region", "west"));
        assertFalse(miss.isSucceed());
        assertEquals("目标维度映射关系不存在", miss.getMessage());
        // an entry row whose target was never set is no mapping either
        assertFalse(PAMappingRelationShipDataHelper.queryOneDimMappingBySourceDims(SCHEME, map("customer", 102, "region", "north")).isSucceed());
        // Only this scheme belongs to SYSTEM, so the by-system query returns just its id.
        assertEquals(Collections.singletonList(SCHEME), PAMappingRelationShipDataHelper.queryMappingByAnaSystem(SYSTEM).stream().map(r -> r.getLong("id")).collect(Collectors.toList()));
    }

    @Test
    public void severalModelsInOneCallWithDefaultsAndExtraKeysIgnored() {
        Map<Long, Map<String, Object>> byModel = new LinkedHashMap<>();
        // The key "other" is not a source dimension of the scheme, and the model is expected to
        // match anyway.
        byModel.put(7L, map("customer", 101, "other", "x"));
        byModel.get(7L).put("region", "east");
        // Model 8 has no customer, yet it gets grade C from the row saved with customer 0.
        byModel.put(8L, Collections.singletonMap("region", "west"));
        // Model 9 has no region; its source map comes back with region "", and no row matches.
        byModel.put(9L, Collections.singletonMap("customer", 5));
        List<PAMappingDimensionQResultDTO> results = PAMappingRelationShipDataHelper.queryDimMappingBySourceDims(SCHEME, byModel);
        assertEquals(3, results.size());
        // Results follow the order of the input map, so index 0 is model 7.
        assertEquals(7L, (long) results.get(0).getModelId());
        assertTrue(results.get(0).isSucceed());
        assertEquals(Collections.singletonMap("grade", "C"), results.get(1).getTargetDimensionDataMap());
        assertFalse(results.get(2).isSucceed());
        assertEquals(map("customer", 5, "region", ""), results.get(2).getSourceDimensionDataMap());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void badIdsEmptyMapsAndMissingSchemesAreRefused() {
        Map<Long, Map<String, Object>> one = Collections.singletonMap(1L, map("customer", 1, "region", ""));
        // Scheme id 0, an empty model map, and Long.MAX_VALUE with no saved scheme: each call must
        // throw KDBizException, or fail() ends the test.
        for (Object[] call : new Object[][]{{0L, one}, {SCHEME, Collections.emptyMap()}, {Long.MAX_VALUE, one}}) {
            try {
                PAMappingRelationShipDataHelper.queryDimMappingBySourceDims((Long) call[0], (Map<Long, Map<String, Object>>) call[1]);
                fail();
            } catch (KDBizException expected) {
            }
        }
    }

    @Test
    public void formMultiRefFieldGivesItsDimensions() {
        // Wraps the saved scheme in a form data model, the input getDimensionList reads from.
        DataModel model = new DataModel(BusinessDataServiceHelper.loadSingle(SCHEME, "pa_mappingrelationship"));
        List<PAMappingDimensionDTO> dims = PAMappingRelationShipDataHelper.getDimensionList(model, RelationShipMappingDimensionEnum.SOURCE);
        // Source dimensions come in row order as number, type, base-data source and kind; region's
        // source prints as null.
        assertEquals(Arrays.asList("customer 1 bd_customer SOURCE", "region 3 null SOURCE"), dims.stream()
                .map(d -> d.getNumber() + " " + d.getType() + " " + d.getBaseDataSourceNumber() + " " + d.getDimensionType()).collect(Collectors.toList()));
        // Each DTO's pk is the fbasedataid_id of its sourcedim row, in the same order.
        assertEquals(model.getDataEntity().getDynamicObjectCollection("sourcedim").stream().map(r -> r.getLong("fbasedataid_id")).collect(Collectors.toList()),
                dims.stream().map(PAMappingDimensionDTO::getPkId).collect(Collectors.toList()));
    }
}
