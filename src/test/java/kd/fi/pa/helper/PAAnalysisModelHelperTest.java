package kd.fi.pa.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PAAnalysisModelHelperTest {

    private static long saveDimension(String number) {
        DynamicObject dimension = BusinessDataServiceHelper.newDynamicObject("pa_dimension");
        dimension.set("number", number);
        return (Long) SaveServiceHelper.save(new DynamicObject[]{dimension})[0].getPkValue();
    }

    @Test
    public void necessityDimensionsAreTheOrgAndPeriodRows() {
        long org = saveDimension("org");
        long period = saveDimension("period");
        long customer = saveDimension("customer");
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("pa_analysismodel");
        DynamicObjectCollection entries = model.getDynamicObjectCollection("dimension_entry");
        String[] necessities = {"0", "1", ""};
        long[] dimensions = {org, period, customer};
        for (int i = 0; i < 3; i++) {
            DynamicObject row = new DynamicObject(entries.getDynamicObjectType());
            row.set("dimension", dimensions[i]);
            row.set("necessity_dim", necessities[i]);
            entries.add(row);
        }
        Long modelId = (Long) SaveServiceHelper.save(new DynamicObject[]{model})[0].getPkValue();

        assertEquals(new HashSet<>(Arrays.asList(org, period)), PAAnalysisModelHelper.queryModelNecessityDimension(modelId));
        assertTrue(PAAnalysisModelHelper.queryModelNecessityDimension(null).isEmpty());
    }
}
