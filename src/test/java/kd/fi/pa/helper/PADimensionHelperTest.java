/*
 * Checks how the dimension helper loads a dimension, its group record and the values of that
 * group, for a period source and a customer source, plus the system-scoped query and delete. A
 * dimension names a source entity, a "typefield" on that entity and a "group" id; its values are
 * the source rows whose typefield equals that group.
 */
package kd.fi.pa.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.pa.enums.DimensionTypeEnum;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.save;

public class PADimensionHelperTest {

    @Test
    public void periodDimensionLoadsItsTypeAndThatTypesPeriods() {
        // The source entity is registered as a bos_entity row before the dimension that names it
        // is saved.
        save("bos_entity", "id", "bd_period", "number", "bd_period");
        long type = id(save("bd_period_type")), other = id(save("bd_period_type"));
        long p1 = id(save("bd_period", "periodtype", type)), p2 = id(save("bd_period", "periodtype", type));
        // A period of another type, which must not appear among the dimension's values.
        save("bd_period", "periodtype", other);
        long dim = id(save("pa_dimension", "dimensionsource", "bd_period", "typefield", "periodtype", "group", type));
        DynamicObject dimension = PADimensionHelper.loadDimension(dim);

        assertEquals(type, PADimensionHelper.loadGroupDynamicObject(dimension).getPkValue());
        assertEquals(new HashSet<>(Arrays.asList(p1, p2)), new HashSet<>(Arrays.asList(
                PADimensionHelper.queryDimensionValueByType(PADimensionHelper.queryDimensionType(new Object[]{dim}).get(dim)))));
        assertEquals("bd_period", PADimensionHelper.getDimensionSource(dimension, DimensionTypeEnum.DATABASE));
        // The assistant-data case returns the fixed "bos_assistantdata_detail" rather than the
        // dimension's own source.
        assertEquals("bos_assistantdata_detail", PADimensionHelper.getDimensionSource(dimension, DimensionTypeEnum.ASSISTANTDATA));
        // With typefield set to "number" the group record is no longer found and null comes back.
        dimension.set("typefield", "number");
        assertNull(PADimensionHelper.loadGroupDynamicObject(dimension));
    }

    @Test
    public void customerDimensionGivesTheCustomersOfItsGroup() {
        save("bos_entity", "id", "customer", "number", "customer");
        long retail = id(save("custgroup", "number", "retail")), wholesale = id(save("custgroup", "number", "wholesale"));
        long c1 = id(save("customer", "custgroup", retail)), c2 = id(save("customer", "custgroup", retail));
        // A wholesale customer, which must stay out of the retail group's values.
        save("customer", "custgroup", wholesale);
        long dim = id(save("pa_dimension", "dimensionsource", "customer", "typefield", "custgroup", "group", retail));

        assertEquals(new HashSet<>(Arrays.asList(c1, c2)), new HashSet<>(Arrays.asList(
                PADimensionHelper.queryDimensionValueByType(PADimensionHelper.queryDimensionType(new Object[]{dim}).get(dim)))));
        assertEquals("retail", PADimensionHelper.loadGroupDynamicObject(PADimensionHelper.loadDimension(dim)).getString("number"));
    }

    @Test
    public void systemQueriesSkipPresetDimensionsAndDeletesStayInTheSystem() {
        long system = id(save("pa_anasystemsetting")), otherSystem = id(save("pa_anasystemsetting"));
        long preset = id(save("pa_dimension", "system", system, "isdefault", true));
        long own = id(save("pa_dimension", "system", system));
        long others = id(save("pa_dimension", "system", otherSystem));

        assertTrue(PADimensionHelper.isDefaultPresetDimension(preset));
        assertFalse(PADimensionHelper.isDefaultPresetDimension(own));
        // The preset dimension is left out, so only own is listed.
        assertEquals(1, PADimensionHelper.queryDimensionByAnaSystem(system).size());
        assertEquals(own, PADimensionHelper.queryDimensionByAnaSystem(system).get(0).getLong("id"));
        // Deleting by system removes the preset dimension too, while the other system's dimension
        // survives.
        PADimensionHelper.deleteDimensionByAnaSystemIds(system);
        assertNull(PADimensionHelper.loadDimension(preset));
        assertNull(PADimensionHelper.loadDimension(own));
        assertNotNull(PADimensionHelper.loadDimension(others));
    }
}
