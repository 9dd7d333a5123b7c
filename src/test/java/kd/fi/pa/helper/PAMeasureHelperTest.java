/*
 * Builds a preset and an ordinary measure in one analysis system and a measure in a second system.
 * It then checks preset detection, the per-system query and a delete by system.
 */
package kd.fi.pa.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.save;

public class PAMeasureHelperTest {

    @Test
    public void systemQueriesSkipPresetMeasuresAndDeletesStayInTheSystem() {
        long system = id(save("pa_anasystemsetting")), otherSystem = id(save("pa_anasystemsetting"));
        long preset = id(save("pa_measure", "system", system, "isdefault", true));
        long own = id(save("pa_measure", "system", system));
        long others = id(save("pa_measure", "system", otherSystem));

        assertTrue(PAMeasureHelper.isDefaultPresetMeasure(preset));
        assertFalse(PAMeasureHelper.isDefaultPresetMeasure(own));
        // The preset measure is left out, so only the ordinary one is returned.
        assertEquals(1, PAMeasureHelper.queryMeasureByAnaSystem(system).size());
        assertEquals(own, PAMeasureHelper.queryMeasureByAnaSystem(system).get(0).getLong("id"));
        PAMeasureHelper.deleteMeasureByAnaSystemIds(system);
        // The delete removed both measures of the first system, the preset one included, and left
        // only the other system's measure.
        assertEquals(1, PAMeasureHelper.loadMeasure(new Object[]{preset, own, others}).length);
        assertEquals(others, PAMeasureHelper.loadMeasure(new Object[]{others})[0].getPkValue());
    }
}
