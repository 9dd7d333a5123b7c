/*
 * Tests how PAMeasureModel reads a saved pa_measure record; `load` saves the record, reloads it by
 * id and passes it to `loadFromDynamicObject`. A calculated measure (type "2") gets its
 * aggregation, situation, referenced measure and attribute list. An ordinary one (type "1") leaves
 * these null, even when an aggregation type is stored.
 */
package kd.fi.pa.model.impl;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.pa.enums.AggregationTypeEnum;
import kd.fi.pa.enums.MeasureTypeEnum;
import kd.fi.pa.enums.PASituationTypeEnum;

public class PAMeasureModelTest {

    private static PAMeasureModel load(Object... values) {
        PAMeasureModel model = new PAMeasureModel();
        model.loadFromDynamicObject(BusinessDataServiceHelper.loadSingle(id(save("pa_measure", values)), "pa_measure"), true);
        return model;
    }

    @Test
    public void onlyACalculatedMeasureReadsItsAggregation() {
        long amount = id(save("pa_measure", "number", "amount", "measuretype", "1"));
        // "measure" points at the measure saved above, numbered "amount", and "dimensionattrnb"
        // "a,b" is expected to split at the comma into {"a", "b"}.
        PAMeasureModel calc = load("number", "rate", "measuretype", "2", "aggregationtype", "1", "situationtype", "1", "measure", amount,
            "dimensionattrnb", "a,b");
        assertEquals(Arrays.asList("rate", MeasureTypeEnum.CALCULATION, AggregationTypeEnum.SUM, PASituationTypeEnum.BUDGET, "amount"),
            Arrays.asList(calc.getNumber(), calc.getMeasureType(), calc.getAggregationType(), calc.getSituationType(), calc.getMeasure().getNumber()));
        assertArrayEquals(new String[]{"a", "b"}, calc.getDimensionattrs());

        // `getMeasure()` still returns an object for an ordinary measure, but its number is null,
        // which is why `getNumber()` is called on it without a null check.
        PAMeasureModel ordinary = load("measuretype", "1", "aggregationtype", "1");
        assertEquals(Arrays.asList(MeasureTypeEnum.ORDINARY, null, null, null),
            Arrays.asList(ordinary.getMeasureType(), ordinary.getAggregationType(), ordinary.getMeasure().getNumber(), ordinary.getDimensionattrs()));
    }
}
