package kd.fi.pa.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;

public class PAAnalysisModelHelperTest {

    @Test
    public void necessityDimensionsAreTheOrgAndPeriodRows() {
        long org = id(save("pa_dimension", "number", "org"));
        long period = id(save("pa_dimension", "number", "period"));
        DynamicObject model = record("pa_analysismodel");
        row(model, "dimension_entry", "dimension", org, "necessity_dim", "0");
        row(model, "dimension_entry", "dimension", period, "necessity_dim", "1");
        row(model, "dimension_entry", "dimension", id(save("pa_dimension", "number", "customer")), "necessity_dim", "");
        Long modelId = id(save(model));

        assertEquals(new HashSet<>(Arrays.asList(org, period)), PAAnalysisModelHelper.queryModelNecessityDimension(modelId));
        assertTrue(PAAnalysisModelHelper.queryModelNecessityDimension(null).isEmpty());
    }
}
