/*
 * Tests the table-data helper against the platform services. It covers inserting, updating and
 * deleting rows of the detail entity pa_sales_d, and reading distinct dimension tuples from
 * summary and detail tables. It also covers grouping dimension members by their attribute values,
 * and saving and reading summary-to-detail mappings. Each test saves its own org or generated ids,
 * and `count` and `tuples` filter by that org, so rows saved by other tests are not counted.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.dto.ModelTableSummaryDetailMappingDTO;
import kd.fi.pa.model.impl.PADimensionModel;

public class PATableDataHelperTest {

    /**
     * Counts the pa_sales_d rows of one org; the test uses it to check what each write left in the
     * store.
     */
    private static int count(long org) {
        return QueryServiceHelper.query("pa_sales_d", "id", new QFilter("org", "=", org).toArray()).size();
    }

    @Test
    public void batchedInsertStoresAllRowsUpdateWritesSetFieldsDeleteGivesIds() {
        long org = id(save("bos_org"));
        List<DynamicObject> rows = new ArrayList<>();
        // The test builds 2500 rows with amount equal to the index and counts them back at 111, so
        // the insert must store every row however it splits them into batches.
        for (int i = 0; i < 2500; i++) {
            rows.add(record("pa_sales_d", "org", org, "amount", i, "customer", "c"));
        }
        PATableDataHelper.insert(rows);
        assertEquals(2500, count(org));

        // The change object holds only the id and customer fields; the check at 118 expects amount
        // 1 and the org to remain, so the update writes only fields that were set.
        DynamicObject change = BusinessDataServiceHelper.newDynamicObject("pa_sales_d");
        change.set("id", rows.get(1).getPkValue());
        change.set("customer", "x");
        PATableDataHelper.update(Collections.singletonList(change));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(rows.get(1).getPkValue(), "pa_sales_d");
        assertEquals(Arrays.asList("x", 1, org), Arrays.asList(stored.get("customer"), stored.getBigDecimal("amount").intValue(), stored.getLong("org")));

        // The filter matches rows 1 to 2499 (amount ≥ 1): 2499 ids come back, row 0 with amount 0
        // is kept, and its row is the one left for count.
        List<Object> deleted = PATableDataHelper.delete("pa_sales_d", new QFilter[]{new QFilter("org", "=", org), new QFilter("amount", ">=", 1)});
        assertEquals(2499, deleted.size());
        assertTrue(!deleted.contains(rows.get(0).getPkValue()) && deleted.contains(rows.get(2499).getPkValue()));
        assertEquals(1, count(org));
    }

    private static Set<String> tuples(String entity, boolean summary, long org) {
        // Reads distinct (org, period) pairs for this test's org only, as "org:period" text;
        // try-with-resources closes the data set.
        try (DataSet rows = PATableDataHelper.fixDimStatistic(entity, new String[]{"org", "period"}, summary)) {
            return StreamSupport.stream(rows.spliterator(), false).filter(r -> r.getLong("org") == org).map(r -> r.getLong("org") + ":" + r.getLong("period"))
                    .collect(Collectors.toSet());
        }
    }

    @Test
    public void dimensionTuplesOfSummaryOrUnusedDetailRowsAndAttributeClasses() {
        long org = id(save("bos_org"));
        // jan and feb have the same year and number but distinct ids, so they fall into one
        // attribute class below.
        long jan = id(save("bd_period", "periodyear", 2024, "number", "1")), feb = id(save("bd_period", "periodyear", 2024, "number", "1"));
        long jan25 = id(save("bd_period", "periodyear", 2025, "number", "1"));
        // Two summary rows for (org, jan) must collapse into one tuple. The jan25 row has
        // collectstatus 0, and the expected set {jan, feb} leaves it out.
        save("pa_sales", "org", org, "period", jan, "collectstatus", 1);
        save("pa_sales", "org", org, "period", jan, "collectstatus", 1);
        save("pa_sales", "org", org, "period", feb, "collectstatus", 1);
        save("pa_sales", "org", org, "period", jan25, "collectstatus", 0);
        // Of the three detail rows, only jan has neither operationstatus nor collectstatus set,
        // and it is the only tuple expected with summary false.
        save("pa_sales_d", "org", org, "period", jan);
        save("pa_sales_d", "org", org, "period", feb, "operationstatus", 1);
        save("pa_sales_d", "org", org, "period", jan25, "collectstatus", 1);
        assertEquals(new HashSet<>(Arrays.asList(org + ":" + jan, org + ":" + feb)), tuples("pa_sales", true, org));
        assertEquals(Collections.singleton(org + ":" + jan), tuples("pa_sales_d", false, org));

        // The dimension model below names bd_period as its source, and a bos_entity record for
        // that number is saved before it loads.
        save("bos_entity", "id", "bd_period", "number", "bd_period");
        PADimensionModel period = new PADimensionModel();
        period.loadFromDynamicObject(save("pa_dimension", "dimensionsource", "bd_period"), true);
        Map<Object, List<Object>> classes = new HashMap<>();
        classes.put("2024", Arrays.asList(jan, feb));
        classes.put("2025", Collections.singletonList(jan25));
        // With one attribute, each class key is the attribute's value as text, for example "2024",
        // and it maps to the ids holding that value in the order given.
        assertEquals(classes, PATableDataHelper.queryDimensionData(period, new String[]{"periodyear"}, Arrays.asList(jan, feb, jan25)));
        classes.clear();
        // With two attributes, the key joins the values in field order with "|", so year 2024 and
        // number "1" give "2024|1".
        classes.put("2024|1", Arrays.asList(jan, feb));
        classes.put("2025|1", Collections.singletonList(jan25));
        // 202 and "41" join to the same text as 2024 and "1", yet form a class of their own
        long odd = id(save("bd_period", "periodyear", 202, "number", "41"));
        classes.put("202|41", Collections.singletonList(odd));
        assertEquals(classes, PATableDataHelper.queryDimensionData(period, new String[]{"periodyear", "number"}, Arrays.asList(jan, feb, jan25, odd)));
    }

    @Test
    public void summaryDetailMappingsAreSavedAndDetailsGroupedBySummary() {
        // Three fresh ids: n[0] and n[1] serve as summaries with details, and n[2] serves as a
        // summary that has none.
        long[] n = DB.genLongIds("pa_sales", 3);
        long model = id(save("pa_analysismodel")), s1 = n[0], s2 = n[1];
        // Each DTO holds one summary and its detail ids; the query at 170 expects one stored
        // mapping row per detail: s1:7, s1:8 and s2:9.
        PATableDataHelper.saveModelTableSummaryDetailMappings(Arrays.asList(ModelTableSummaryDetailMappingDTO.buildOf(model, s1, Arrays.asList(7L, 8L)),
                ModelTableSummaryDetailMappingDTO.buildOf(model, s2, Collections.singletonList(9L))));
        assertEquals(new HashSet<>(Arrays.asList(s1 + ":7", s1 + ":8", s2 + ":9")),
                QueryServiceHelper.query("pa_detailsummarymapping", "summaryid,detailid", new QFilter("analysismodel", "=", model).toArray()).stream()
                        .map(r -> r.getLong("summaryid") + ":" + r.getLong("detailid")).collect(Collectors.toSet()));

        long older = id(save("pa_sales_d", "summaryid", s1, "createtime", Date.valueOf("2024-01-01")));
        long newer = id(save("pa_sales_d", "summaryid", s1, "createtime", Date.valueOf("2024-02-01")));
        long other = id(save("pa_sales_d", "summaryid", s2, "createtime", Date.valueOf("2024-01-01")));
        // The summaries are passed as s2, s1, yet the groups are expected in the order s1, s2.
        // Within a group, details are expected newest createtime first, so s1 gives [newer,
        // older].
        List<ModelTableSummaryDetailMappingDTO> groups = PATableDataHelper.queryModelTableSummaryDetailMappings("pa_sales_d", true, s2, s1);
        assertEquals(Arrays.asList(s1, s2), groups.stream().map(ModelTableSummaryDetailMappingDTO::getSummaryId).collect(Collectors.toList()));
        assertEquals(Arrays.asList(Arrays.asList(newer, older), Collections.singletonList(other)),
                groups.stream().map(ModelTableSummaryDetailMappingDTO::getDetailIds).collect(Collectors.toList()));
        // For a summary with no detail rows, the boolean decides the outcome: false gives an empty
        // list, and true throws KDBizException at 183.
        assertTrue(PATableDataHelper.queryModelTableSummaryDetailMappings("pa_sales_d", false, n[2]).isEmpty());
        try {
            PATableDataHelper.queryModelTableSummaryDetailMappings("pa_sales_d", true, n[2]);
            fail();
        } catch (KDBizException expected) {
        }

        // Three details map to two summaries; a size of 2 shows that s1, reached through two
        // details, appears only once.
        List<Long> summaries = PATableDataHelper.querySummaryIdByDetails("pa_sales_d", older, newer, other);
        assertEquals(2, summaries.size());
        assertEquals(new HashSet<>(Arrays.asList(s1, s2)), new HashSet<>(summaries));
    }
}
