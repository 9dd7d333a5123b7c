/*
 * Checks the read-only queries of the analysis-model helper against models built row by row in the
 * test store. A model carries "dimension_entry" rows whose "necessity_dim" flag marks required
 * dimensions, plus "tablenumber" and "version" fields that decide whether it counts as existing
 * and as a new version. Each test saves its own dimensions and models; the paging test writes into
 * the shared "pa_sales" table and isolates its rows by a unique customer.
 */
package kd.fi.pa.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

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
        // A blank flag keeps the customer dimension out of the necessity set; only the rows
        // flagged "0" and "1" are returned.
        row(model, "dimension_entry", "dimension", id(save("pa_dimension", "number", "customer")), "necessity_dim", "");
        Long modelId = id(save(model));

        assertEquals(new HashSet<>(Arrays.asList(org, period)), PAAnalysisModelHelper.queryModelNecessityDimension(modelId));
        // A null model id yields an empty set rather than an error.
        assertTrue(PAAnalysisModelHelper.queryModelNecessityDimension(null).isEmpty());
    }

    @Test
    public void modelGivesItsEntriesInOrderAndIsBuiltAsNewVersion() {
        long d1 = id(save("pa_dimension")), d2 = id(save("pa_dimension")), m1 = id(save("pa_measure")), m2 = id(save("pa_measure"));
        DynamicObject model = record("pa_analysismodel", "tablenumber", "sales", "version", "1");
        // Entries are added as d2 before d1 and m2 before m1, so the assertions prove that entry
        // order is kept rather than id order.
        row(model, "dimension_entry", "dimension", d2);
        row(model, "dimension_entry", "dimension", d1);
        row(model, "measure_entry", "measure", m2);
        row(model, "measure_entry", "measure", m1);
        long id = id(save(model));

        // The result is keyed "dimensionmapentry" and "measuremapentry", each an array whose
        // primary keys are the referenced dimension or measure ids.
        Map<String, DynamicObject[]> map = PAAnalysisModelHelper.queryDimensionAndMeasureById(id);
        assertArrayEquals(new Object[]{d2, d1}, Arrays.stream(map.get("dimensionmapentry")).map(DynamicObject::getPkValue).toArray());
        assertArrayEquals(new Object[]{m2, m1}, Arrays.stream(map.get("measuremapentry")).map(DynamicObject::getPkValue).toArray());
        assertTrue(PAAnalysisModelHelper.isExist(id));
        assertTrue(PAAnalysisModelHelper.isModelNewVersion(id));
    }

    @Test
    public void blankUnknownOrOldModelsAreNotBuiltNew() {
        // Blank and unknown table numbers fail the existence check; "Sales" with version "0"
        // exists but is not a new version.
        long blank = id(save("pa_analysismodel", "tablenumber", "", "version", "1"));
        long unknown = id(save("pa_analysismodel", "tablenumber", "nosuch", "version", "1"));
        long old = id(save("pa_analysismodel", "tablenumber", "Sales", "version", "0"));

        assertFalse(PAAnalysisModelHelper.isExist(blank));
        assertFalse(PAAnalysisModelHelper.isExist(unknown));
        assertTrue(PAAnalysisModelHelper.isExist(old));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(blank));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(unknown));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(old));
        // Only this variant skips the table check, so the blank model with version "1" passes.
        assertTrue(PAAnalysisModelHelper.isModelNewVersionIgnoreTableNumber(blank));
    }

    @Test
    public void systemModelsSplitByTheirPeriodDimensionType() {
        long system = id(save("pa_anasystemsetting"));
        long org = id(save("pa_dimension", "dimensiontype", "2"));
        long period = id(save("pa_dimension", "dimensiontype", "1"));
        long date = id(save("pa_dimension", "dimensiontype", "5"));
        long account = id(save("pa_dimension", "dimensiontype", "3"));
        // Model a has its "1" necessity row on a dimension of type "1", model b on one of type
        // "5"; the split below follows that type.
        DynamicObject a = record("pa_analysismodel", "analysis_system", system, "tablenumber", "sales");
        row(a, "dimension_entry", "dimension", org, "necessity_dim", "0");
        row(a, "dimension_entry", "dimension", period, "necessity_dim", "1");
        // The account row is flagged "2", so it is absent from the org-and-period map expected
        // below.
        row(a, "dimension_entry", "dimension", account, "necessity_dim", "2");
        DynamicObject b = record("pa_analysismodel", "analysis_system", system, "tablenumber", "sales");
        row(b, "dimension_entry", "dimension", date, "necessity_dim", "1");
        long ia = id(save(a)), ib = id(save(b));
        // a model whose table number was never set is left out as a blank one
        DynamicObject unbuilt = record("pa_analysismodel", "analysis_system", system);
        row(unbuilt, "dimension_entry", "dimension", period, "necessity_dim", "1");
        // Saved in the same system, so it counts toward queryModelByAnaSystem's 3 yet is missing
        // from the non-date list.
        save(unbuilt);

        assertEquals(Collections.singletonList(ia), PAAnalysisModelHelper.queryNonDateNecDimAnalysisModelIdsBySysTemId(system));
        List<Object> dated = PAAnalysisModelHelper.queryModelDateDimensionList().stream().map(r -> r.get("id")).collect(Collectors.toList());
        // Only b, whose time dimension has type "5", appears in the dated list.
        assertTrue(dated.contains(ib) && !dated.contains(ia));
        assertEquals(3, PAAnalysisModelHelper.queryModelByAnaSystem(system).size());
        assertEquals("1", PAAnalysisModelHelper.queryModelNecessityTimeDimension(ia).getString("dimension_entry.dimension.dimensiontype"));
        Map<Long, Map<Long, String>> expected = new HashMap<>();
        expected.put(ia, new HashMap<>());
        expected.get(ia).put(org, "0");
        expected.get(ia).put(period, "1");
        expected.put(ib, Collections.singletonMap(date, "1"));
        // Each model maps its dimension ids to their necessity flags, limited to the "0" and "1"
        // rows.
        assertEquals(expected, PAAnalysisModelHelper.queryOrgAndPeriodDimension(new Long[]{ia, ib}));
    }

    @Test
    public void modelSumPagesByIdDescAndCountsMatches() {
        // The unique customer confines counting and paging to the three rows saved here, whatever
        // else the table holds.
        QFilter[] mine = new QFilter("customer", "=", "issue5-page").toArray();
        for (int amount = 1; amount <= 3; amount++) {
            save("pa_sales", "customer", "issue5-page", "amount", amount);
        }
        // Each inner array pairs two names, both "amount" here, so every page row holds one value
        // read as a BigDecimal.
        String[][] columns = {{"amount", "amount"}};

        // Page 0 of size 2 returns amounts 3 and 2, the highest ids first; page 1 holds the
        // remaining row and page 2 is empty.
        Object[][] first = PAAnalysisModelHelper.queryModelSumPage(columns, "pa_sales", "amount", mine, 0, 2);
        assertEquals(Arrays.asList(3, 2), Arrays.stream(first).map(r -> ((BigDecimal) r[0]).intValue()).collect(Collectors.toList()));
        assertEquals(1, PAAnalysisModelHelper.queryModelSumPage(columns, "pa_sales", "amount", mine, 1, 2).length);
        assertEquals(0, PAAnalysisModelHelper.queryModelSumPage(columns, "pa_sales", "amount", mine, 2, 2).length);
        assertEquals(3, PAAnalysisModelHelper.countModelSum("pa_sales", mine));
        // Adding amount > 1 to the filters leaves 2 of the 3 rows.
        assertEquals(2, PAAnalysisModelHelper.countModelSum("pa_sales", new QFilter[]{mine[0], new QFilter("amount", ">", 1)}));
    }
}
