/*
 * Exercises the data summary handler against the "pa_sales_d" detail and "pa_sales" summary tables
 * of a seeded sales model. Details with the same org, period, customer and situation type fold
 * into one summary row, whose "cumamount" runs on across the periods of one year. Each step calls
 * summary with a batch and then reads the stored rows back, so every assertion depends on what the
 * earlier calls in the same test have already written.
 */
package kd.fi.pa.handle.impl;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.salesModel;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.handle.IDataSummaryHandler;

public class ShareDataSummaryHandlerTest {
    /**
     * Seeded once for every call; mar is saved after jan25 so that save order and calendar order
     * within 2024 disagree.
     */
    private static long model, org, jan, feb, jan25, mar;

    @BeforeClass
    public static void seed() {
        model = id(salesModel("sales"));
        org = id(save("bos_org", "number", "issue8-summary"));
        jan = id(save("bd_period", "periodyear", 2024));
        feb = id(save("bd_period", "periodyear", 2024));
        jan25 = id(save("bd_period", "periodyear", 2025));
        mar = id(save("bd_period", "periodyear", 2024));
    }

    /**
     * Every detail shares the org and customer "c1", so only the period, plus the situation type
     * where one is given, decides which summary row it joins.
     */
    private static DynamicObject detail(long period, int amount) {
        return save("pa_sales_d", "org", org, "period", period, "customer", "c1", "amount", amount);
    }

    /** Each actual summary row of the org as "amount/cumamount", by period. */
    private static String sums() {
        // Rows come back ordered by period, so "15/15 7/22" means January holds 15 with running
        // sum 15 and February holds 7 with running sum 15 + 7 = 22.
        return QueryServiceHelper.query("pa_sales", "amount,cumamount", new QFilter("org", "=", org).and("situationtype", "=", 0).toArray(), "period").stream()
                .map(r -> r.getBigDecimal("amount").intValue() + "/" + r.getBigDecimal("cumamount").intValue()).collect(Collectors.joining(" "));
    }

    /**
     * Summary rows map to their own id, while detail and mapping rows map to their summaryid
     * column; toMap throws on a repeated key, so each key must occur once per query.
     */
    private static Map<Long, Long> summaryIds(String entity, String key, QFilter filter) {
        String value = entity.equals("pa_sales") ? "id" : "summaryid";
        return QueryServiceHelper.query(entity, key + "," + value, filter.toArray()).stream()
                .collect(Collectors.toMap(r -> r.getLong(key), r -> r.getLong(value)));
    }

    @Test
    public void summaryAddsDetailsIntoSummaryRowsAndRunsTheSumWithinEachYear() {
        IDataSummaryHandler handler = IDataSummaryHandler.getInstance();
        DynamicObject jan1 = detail(jan, 10), jan2 = detail(jan, 5), feb1 = detail(feb, 7);
        // The count is summary rows written, not details: the two January details share one row,
        // so three details give 2.
        assertEquals(2L, (long) handler.summary(Arrays.asList(jan1, jan2, feb1), model));
        assertEquals("15/15 7/22", sums());

        // Each detail must point at its period's summary row twice: in its own summaryid and in a
        // mapping row keyed by detail id.
        Map<Long, Long> byPeriod = summaryIds("pa_sales", "period", new QFilter("org", "=", org));
        Map<Long, Long> expected = new HashMap<>();
        expected.put(id(jan1), byPeriod.get(jan));
        expected.put(id(jan2), byPeriod.get(jan));
        expected.put(id(feb1), byPeriod.get(feb));
        assertEquals(expected, summaryIds("pa_sales_d", "id", new QFilter("org", "=", org)));
        assertEquals(expected, summaryIds("pa_detailsummarymapping", "detailid", new QFilter("analysismodel", "=", model)));

        // January grows to 10 + 5 + 3 = 18, February's sum follows as 18 + 7 = 25, and January
        // 2025 starts a new year at 1/1.
        assertEquals(2L, (long) handler.summary(Arrays.asList(detail(jan, 3), detail(jan25, 1)), model));
        assertEquals("18/18 7/25 1/1", sums());
        // An empty batch writes nothing and returns 0.
        assertEquals(0L, (long) handler.summary(Collections.emptyList(), model));

        // a budget row is summed into its own summary row and leaves the actual running sums alone
        assertEquals(1L, (long) handler.summary(Collections.singletonList(
                save("pa_sales_d", "org", org, "period", jan, "customer", "c1", "amount", 300, "situationtype", 1)), model));
        assertEquals("18/18 7/25 1/1", sums());
        assertEquals(300, QueryServiceHelper.queryOne("pa_sales", "amount", new QFilter("org", "=", org).and("situationtype", "=", 1).toArray())
                .getBigDecimal("amount").intValue());

        // March 2024 was made after January 2025, yet its sum runs on from January and February
        assertEquals(2L, (long) handler.summary(Arrays.asList(detail(jan25, 2), detail(mar, 4)), model));
        // January 2025 becomes 1 + 2 = 3, and March 2024 runs on from the 2024 total: 18 + 7 + 4 =
        // 29.
        assertEquals("18/18 7/25 3/3 4/29", sums());
    }

    @Test
    public void rowsWithoutAPeriodOrWithBlankDimensionsKeepTheirOwnSums() {
        IDataSummaryHandler handler = IDataSummaryHandler.getInstance();
        // A fresh model and org keep this test's summary rows apart from the first test's rows.
        long model2 = id(salesModel("sales"));
        long org2 = id(save("bos_org", "number", "issue22-summary"));
        String orgText = String.valueOf(org2);
        // one row has no customer, the other no org and a customer that reads like the org's id
        handler.summary(Arrays.asList(save("pa_sales_d", "org", org2, "period", jan, "amount", 10),
                save("pa_sales_d", "period", feb, "customer", orgText, "amount", 7)), model2);
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(10, 10);
        expected.put(7, 7);
        // Selects both summary rows: one by its org, the org-less one by its customer text.
        QFilter filter = new QFilter("org", "=", org2).or("customer", "=", orgText);
        assertEquals(expected, cumByAmount(filter));

        // a row without a period runs on its own and leaves the others' sums alone
        handler.summary(Arrays.asList(save("pa_sales_d", "org", org2, "amount", 5), save("pa_sales_d", "org", org2, "period", feb, "amount", 3)), model2);
        expected.put(5, 5);
        // The org2 February row runs on from its January 10 to reach 13, while the org-less
        // February 7 is not part of that run.
        expected.put(3, 13);
        assertEquals(expected, cumByAmount(filter));
    }

    /**
     * Keyed by amount, so every matched summary row needs a distinct amount or toMap throws.
     */
    private static Map<Integer, Integer> cumByAmount(QFilter filter) {
        return QueryServiceHelper.query("pa_sales", "amount,cumamount", filter.toArray()).stream()
                .collect(Collectors.toMap(r -> r.getBigDecimal("amount").intValue(), r -> r.getBigDecimal("cumamount").intValue()));
    }
}
