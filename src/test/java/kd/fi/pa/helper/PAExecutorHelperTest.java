/*
 * Checks the executor helper's write-off of detail rows, its off-execution log and its search for
 * repeated executions. processResultData takes a log id, a model, a detail entity and loaded rows;
 * the tests observe its effects on offstatus flags, negated write-off rows, linked adjustment
 * bills and the "pa_sales" summary. All detail rows share one org and the January period, seeded
 * once, so the queries filter by row id to keep tests apart.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.salesModel;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.handle.IDataSummaryHandler;

public class PAExecutorHelperTest {
    private static DynamicObject model;
    private static long org, jan;

    @BeforeClass
    public static void seed() {
        model = salesModel("sales");
        org = id(save("bos_org", "number", "issue8-writeoff"));
        jan = id(save("bd_period", "periodyear", 2024));
    }

    private static DynamicObject detail(int amount, int dataStatus, String adjustStatus) {
        // With an adjust status, a pa_dataadjust bill holding that status is saved and linked
        // through a new pa_adexeclog; without one, subexeclogid is 0.
        long subLog = adjustStatus == null ? 0 : id(save("pa_adexeclog", "ad_pk", id(save("pa_dataadjust", "adjuststatus", adjustStatus))));
        return save("pa_sales_d", "org", org, "period", jan, "customer", "c1", "amount", amount, "datastatus", dataStatus, "subexeclogid", subLog);
    }

    private static Set<String> stored(String fields, Object... ids) {
        // Each row becomes its requested fields joined by ":" in the order given, so
        // "id,offstatus" yields the id, a colon and the flag.
        return QueryServiceHelper.query("pa_sales_d", fields, new QFilter[]{new QFilter("org", "=", org), new QFilter("id", "in", ids)}).stream()
                .map(r -> Arrays.stream(fields.split(",")).map(f -> String.valueOf(r.get(f))).collect(Collectors.joining(":"))).collect(Collectors.toSet());
    }

    private static Set<String> writeOffs(long... parents) {
        // Write-off rows are found by execparentbillid, which links each one to the row it
        // offsets, and are rendered as parent:amount:execlogid:datastatus.
        QFilter filter = new QFilter("execparentbillid", "in", Arrays.stream(parents).boxed().toArray());
        return QueryServiceHelper.query("pa_sales_d", "execparentbillid,amount,execlogid,datastatus", filter.toArray()).stream()
                .map(r -> r.getLong("execparentbillid") + ":" + r.getBigDecimal("amount").intValue() + ":" + r.get("execlogid") + ":" + r.get("datastatus"))
                .collect(Collectors.toSet());
    }

    private static String adjustStatus(DynamicObject detail) {
        // Follows subexeclogid to the pa_adexeclog, then its ad_pk to the adjustment bill.
        long bill = BusinessDataServiceHelper.loadSingle(detail.getLong("subexeclogid"), "pa_adexeclog").getLong("ad_pk");
        return BusinessDataServiceHelper.loadSingle(bill, "pa_dataadjust").getString("adjuststatus");
    }

    @Test
    public void resultDataOffsetsRowsMarksAdjustBillsAndTakesThemOutOfTheSummary() {
        // kept stays out of the rows processed below, and the summary starts at 6 + 10 + 4 = 20.
        DynamicObject kept = detail(6, 2, null), normal = detail(10, 2, null), adjust = detail(4, 3, "2");
        IDataSummaryHandler.getInstance().summary(Arrays.asList(kept, normal, adjust), id(model));
        QFilter mine = new QFilter("org", "=", org).and("id", "in", Arrays.asList(id(normal), id(adjust)));
        DynamicObject[] rows = PAExecutorHelper.processModelDataSet("pa_sales_d", mine);
        assertEquals(2, rows.length);

        PAExecutorHelper.processResultData(77L, model, "pa_sales_d", rows, null);
        // The processed rows get offstatus 1, while kept stays 0.
        assertEquals(new HashSet<>(Arrays.asList(id(kept) + ":0", id(normal) + ":1", id(adjust) + ":1")),
                stored("id,offstatus", id(kept), id(normal), id(adjust)));
        // Each processed row gains a write-off row with its amount negated, the given log 77 and
        // datastatus 4.
        assertEquals(new HashSet<>(Arrays.asList(id(normal) + ":-10:77:4", id(adjust) + ":-4:77:4")), writeOffs(id(normal), id(adjust)));
        // The adjustment bill behind the adjust row moves from "2" to "4".
        assertEquals("4", adjustStatus(adjust));
        // All three details share one summary row because they share org, period and customer;
        // after the write-off it holds 20 − 10 − 4 = 6, and as the only period its running sum is
        // 6 too.
        DynamicObject summary = QueryServiceHelper.queryOne("pa_sales", "amount,cumamount", new QFilter("org", "=", org).toArray());
        assertEquals(6, summary.getBigDecimal("amount").intValue());
        assertEquals(6, summary.getBigDecimal("cumamount").intValue());
    }

    @Test
    public void aFailedSummaryStoresNothingOfTheWriteOff() {
        DynamicObject normal = detail(9, 2, null), adjust = detail(1, 3, "2");
        DynamicObject[] rows = PAExecutorHelper.processModelDataSet("pa_sales_d", new QFilter("id", "in", Arrays.asList(id(normal), id(adjust))));
        // A model whose table "nosuch" is unknown makes processResultData throw.
        DynamicObject noTable = salesModel("nosuch");
        try {
            PAExecutorHelper.processResultData(78L, noTable, "pa_sales_d", rows, null);
            fail();
        } catch (KDBizException expected) {
            // Nothing of the run remains: offstatus is still 0 for both rows, no write-off rows
            // exist and the bill keeps status "2".
            assertEquals(Collections.singleton("0"), stored("offstatus", id(normal), id(adjust)));
            assertTrue(writeOffs(id(normal), id(adjust)).isEmpty());
            assertEquals("2", adjustStatus(adjust));
        }
    }

    @Test
    public void offExecutionLogSavesOneDetailPerPair() {
        // Only a fresh id is needed as the log key; no log row is saved.
        long log = DB.genLongIds("pa_offexecdetail", 1)[0];
        Map<Long, Long> pairs = new HashMap<>();
        pairs.put(1L, 2L);
        pairs.put(3L, 4L);
        PAExecutorHelper.processOffExecutionLog(pairs, log);
        // One detail row per map entry, with the key as source_pk and the value as target_pk,
        // stored under the log id.
        assertEquals(pairs, QueryServiceHelper.query("pa_offexecdetail", "source_pk,target_pk", new QFilter("execution_logpk", "=", log).toArray())
                .stream().collect(Collectors.toMap(r -> r.getLong("source_pk"), r -> r.getLong("target_pk"))));
    }

    @Test
    public void repeatedExecutionFollowsEachSummarysNewestDetailToItsRule() {
        // Seven unused ids serve as summary, detail and rule ids without saving those records.
        long[] n = DB.genLongIds("pa_sales", 7);
        long s1 = n[0], s2 = n[1], d1 = n[2], d2 = n[3], d3 = n[4], ruleA = n[5], ruleB = n[6];
        long logA = id(save("pa_ruleexeclog", "rule_pk", ruleA)), logB = id(save("pa_ruleexeclog", "rule_pk", ruleB));
        save("pa_ruleexecdetail", "rule_execution_logpk", logA, "target_pk", d1);
        save("pa_ruleexecdetail", "rule_execution_logpk", logB, "target_pk", d2);
        save("pa_ruleexecdetail", "rule_execution_logpk", logB, "target_pk", d3);
        // s1 has d1 from ruleA in January and d2 from ruleB in February, so its newest detail is
        // d2; s2's only detail, d3, also comes from ruleB.
        save("pa_detailsummarymapping", "analysismodel", model, "summaryid", s1, "detailid", d1, "createtime", Date.valueOf("2024-01-01"));
        save("pa_detailsummarymapping", "analysismodel", model, "summaryid", s1, "detailid", d2, "createtime", Date.valueOf("2024-02-01"));
        save("pa_detailsummarymapping", "analysismodel", model, "summaryid", s2, "detailid", d3, "createtime", Date.valueOf("2024-01-01"));

        // With ruleB, whose details are the newest of both summaries, both summary ids come back;
        // with ruleA the result is the set holding ruleA.
        assertEquals(new HashSet<>(Arrays.asList(s1, s2)), PAExecutorHelper.processRepeatedExecOp(id(model), ruleB, Arrays.asList(s1, s2)));
        assertEquals(Collections.singleton(ruleA), PAExecutorHelper.processRepeatedExecOp(id(model), ruleA, Arrays.asList(s1, s2)));
        // A model id with no mapping rows, or a list holding a detail id instead of a summary id,
        // gives an empty result.
        assertTrue(PAExecutorHelper.processRepeatedExecOp(ruleA, ruleB, Arrays.asList(s1, s2)).isEmpty());
        assertTrue(PAExecutorHelper.processRepeatedExecOp(id(model), ruleB, Collections.singletonList(d1)).isEmpty());
    }
}
