/*
 * Seeds the host data in order, because each later step uses ids saved earlier: two entity
 * registrations, a period type and three periods, two orgs, three dimensions, two measures, a
 * model with dimension and measure entry rows, and a rule with two step rows. It then evaluates
 * one formula and runs the rule for both orgs from February. It stores and reloads the execution
 * logs, saves four detail rows and summarises them, and writes off one detail. Last, it totals the
 * summary rows per org through a two-consumer pipe. The helpers fill records from name-value pairs
 * (fill, record, row), persist them one at a time (save) and read their Long key (id).
 */
package kd.fi.pa.example;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.pa.common.util.ScriptEngine;
import kd.fi.pa.dto.ExecutionLogDTO;
import kd.fi.pa.handle.IDataSummaryHandler;
import kd.fi.pa.helper.PAAnalysisModelHelper;
import kd.fi.pa.helper.PAExecutorHelper;
import kd.fi.pa.helper.PALogHelper;
import kd.fi.pa.stream.pipe.AsyncStreamPipe;

/**
 * Plays the host for the library: seeds an analysis system, its dimensions, measures, model,
 * periods, orgs and one audited business rule through the platform's save service, then calls the
 * library as the application's plug-ins would and prints what came back.
 */
public class PAExample {

    public static void main(String[] args) throws Exception {
        // The host shows the library's warnings and errors, not its progress lines
        Logger.getLogger("").setLevel(Level.WARNING);

        // 1. The host's data
        long system = id(save("pa_anasystemsetting"));
        // Entity records whose id and number are the entity names that the org and period
        // dimensions below use as their dimensionsource.
        save("bos_entity", "id", "bos_org", "number", "bos_org");
        save("bos_entity", "id", "bd_period", "number", "bd_period");
        // Saved with no fields; its id becomes each period's periodtype and the period dimension's
        // group.
        long periodType = id(save("bd_period_type"));
        long jan = period(periodType, "2024-01", "2024-01-01", "2024-01-31");
        // February is the start period of the execution below and lies inside the rule's January
        // to March range.
        long feb = period(periodType, "2024-02", "2024-02-01", "2024-02-29");
        long mar = period(periodType, "2024-03", "2024-03-01", "2024-03-31");
        long east = id(save("bos_org", "number", "east", "name", "East"));
        long west = id(save("bos_org", "number", "west", "name", "West"));
        // The org and period dimensions name a dimensionsource entity; the customer dimension
        // (type "3") names none, and its detail rows hold plain strings such as "acme".
        long orgDim = id(save("pa_dimension", "number", "org", "dimensiontype", "1", "dimensionsource", "bos_org", "system", system));
        long periodDim = id(save("pa_dimension", "number", "period", "dimensiontype", "1", "dimensionsource", "bd_period",
                "typefield", "periodtype", "group", periodType, "system", system));
        long customerDim = id(save("pa_dimension", "number", "customer", "dimensiontype", "3", "system", system));
        long amount = id(save("pa_measure", "number", "amount", "measuretype", "1", "system", system));
        // References the amount measure, the period dimension and that dimension's periodyear
        // attribute, which each period record sets to 2024.
        long cumAmount = id(save("pa_measure", "number", "cumamount", "measuretype", "2", "measure", amount, "dimension", periodDim,
                "dimensionattrnb", "periodyear", "aggregationtype", "1", "system", system));
        // Later steps save detail rows as pa_sales_d and read summary rows from pa_sales.
        DynamicObject model = record("pa_analysismodel", "name", "Sales", "analysis_system", system, "tablenumber", "sales");
        row(model, "dimension_entry", "dimension", orgDim, "necessity_dim", "0");
        row(model, "dimension_entry", "dimension", periodDim, "necessity_dim", "1");
        row(model, "dimension_entry", "dimension", customerDim, "necessity_dim", "");
        row(model, "measure_entry", "measure", amount);
        row(model, "measure_entry", "measure", cumAmount);
        long modelId = id(save(model));
        // enable "1" is the code of EnableStatusEnum.enable; the rule covers January to March.
        DynamicObject rule = record("pa_businessrule", "name", "Monthly share", "status", "C", "enable", "1", "startperiod", jan,
                "endperiod", mar);
        // Each step row points at a freshly saved, empty derivation or share rule; the step names
        // are what the log loop prints.
        row(rule, "stepentry", "cardhandletype", "A", "cardderivationmodel", id(save("pa_derivationrule")), "cardstepname", "Derive");
        row(rule, "stepentry", "cardhandletype", "B", "cardsharemodel", id(save("pa_sharerulenew")), "cardstepname", "Share");
        long ruleId = id(save(rule));

        // 2. A formula
        Map<String, Object> ctx = new HashMap<>();
        ctx.put("amount", 180);
        ctx.put("rate", 0.13);
        // 180 × 0.13 = 23.4, which ROUND keeps at two decimal places.
        System.out.println("formula ROUND(amount * rate, 2) = " + ScriptEngine.getEngine().runScript("ROUND(amount * rate, 2)", ctx));

        // 3. A rule execution and its logs
        Map<String, Object> param = new HashMap<>();
        // LinkedHashSet keeps east before west and drops a repeated org id.
        param.put("orgIds", new LinkedHashSet<>(Arrays.asList(east, west)));
        param.put("modelId", modelId);
        param.put("systemId", system);
        param.put("startPeriodId", feb);
        param.put("businessRuleId", ruleId);
        param.put("businessPlanId", 0L);
        List<ExecutionLogDTO> logs = PAExecutorHelper.processRuleExecute(param);
        // Ids are generated before the logs are stored, and the loop below loads each stored log
        // back by that id.
        PALogHelper.genExecutionLogId(logs);
        PALogHelper.createExecutionLog(logs);
        for (ExecutionLogDTO log : logs) {
            DynamicObject stored = BusinessDataServiceHelper.loadSingle(log.getId(), "pa_executionlog");
            // get(0) and get(1) expect at least two log entries, one per step row on the rule; the
            // stored status and the DTO's status are printed side by side.
            System.out.println("execution log " + stored.getString("number") + ": org " + stored.getString("org_field.number")
                    + ", period " + stored.getString("startperiod.number") + ", status " + stored.getString("execution_status")
                    + " (" + log.getExecutionStatus() + "), steps " + log.getEntry().get(0).getStepName() + ", "
                    + log.getEntry().get(1).getStepName());
        }

        // 4. Detail rows summarised, with the calculated measure
        List<DynamicObject> details = new ArrayList<>();
        // Each row is org id, period id, customer, amount; two rows share east, February and acme.
        Object[][] sales = {{east, jan, "acme", 100}, {east, feb, "acme", 50}, {east, feb, "acme", 30}, {west, jan, "zeta", 70}};
        for (Object[] sale : sales) {
            // Saved first so that each detail has an id for the summary-to-detail mapping and a
            // row to receive its summaryid.
            details.add(save("pa_sales_d", "org", sale[0], "period", sale[1], "customer", sale[2], "amount", sale[3], "datastatus", 1));
        }
        // Assuming the model's dimension fields are org, period and customer, an empty table gets
        // three groups: east/2024-01/acme 100, east/2024-02/acme 50 + 30 = 80 and
        // west/2024-01/zeta 70. The call then prints 3.
        System.out.println("summary rows written: " + IDataSummaryHandler.getInstance().summary(details, modelId));
        printSummary();

        // 5. A write-off of one detail row
        DynamicObject writtenOff = BusinessDataServiceHelper.loadSingle(details.get(2).getPkValue(), "pa_sales_d");
        PAExecutorHelper.processResultData(logs.get(0).getId(), PAAnalysisModelHelper.loadAnalysisModel(modelId), "pa_sales_d",
                new DynamicObject[]{writtenOff}, null);
        // Finds the row produced by the write-off through its execparentbillid, which holds the
        // written-off detail's key.
        DynamicObject writeOff = QueryServiceHelper.queryOne("pa_sales_d", "amount,datastatus",
                new QFilter[]{new QFilter("execparentbillid", "=", writtenOff.getPkValue())});
        // stripTrailingZeros alone can turn 30.00 into 3E+1; toPlainString then prints it as 30.
        System.out.println("write-off row: amount " + writeOff.getBigDecimal("amount").stripTrailingZeros().toPlainString()
                + ", datastatus " + writeOff.getString("datastatus"));
        System.out.println("after writing off east 2024-02 acme 30:");
        printSummary();

        // 6. An async pipe: two consumers total the summary rows per org
        Map<String, BigDecimal> totals = new TreeMap<>();
        // The block callback runs on the consumer threads, so the shared TreeMap is guarded by
        // locking on it; the TreeMap also prints the orgs sorted.
        AsyncStreamPipe<DynamicObject> pipe = new AsyncStreamPipe<>(2, block -> {
            synchronized (totals) {
                totals.merge(block.getData().getString("org.number"), block.getData().getBigDecimal("amount"), BigDecimal::add);
            }
        });
        // A null filter loads every summary row, with only org and amount.
        pipe.putToQueue(Arrays.asList(BusinessDataServiceHelper.load("pa_sales", "org,amount", null)));
        pipe.close();
        System.out.println("pipe with " + pipe.getConsumerThreadCnt() + " consumers, totals per org: " + totals);
    }

    /**
     * Prints every summary row, ordered by org and then period.
     */
    private static void printSummary() {
        for (DynamicObject row : QueryServiceHelper.query("pa_sales", "org.number,period.number,customer,amount,cumamount", null,
                "org,period")) {
            System.out.println("  " + row.getString("org.number") + " " + row.getString("period.number") + " " + row.getString("customer")
                    + ": amount " + row.getBigDecimal("amount").stripTrailingZeros().toPlainString() + ", cumamount "
                    + row.getBigDecimal("cumamount").stripTrailingZeros().toPlainString());
        }
    }

    private static long period(long type, String number, String begin, String end) {
        // Date.valueOf needs yyyy-mm-dd text and throws IllegalArgumentException otherwise.
        return id(save("bd_period", "number", number, "periodtype", type, "periodyear", 2024, "begindate", Date.valueOf(begin),
                "enddate", Date.valueOf(end)));
    }

    /**
     * Builds an unsaved record of the entity from name-value pairs.
     */
    private static DynamicObject record(String entity, Object... values) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entity), values);
    }

    private static DynamicObject save(String entity, Object... values) {
        return save(record(entity, values));
    }

    private static DynamicObject save(DynamicObject record) {
        // The save service returns the saved records; element 0 is this one, carrying the key that
        // id reads.
        return SaveServiceHelper.save(new DynamicObject[]{record})[0];
    }

    /**
     * The row is built from the entry collection's own item type and is stored only when its
     * parent record is saved.
     */
    private static void row(DynamicObject record, String entry, Object... values) {
        record.getDynamicObjectCollection(entry).add(fill(
                new DynamicObject(record.getDynamicObjectCollection(entry).getDynamicObjectType()), values));
    }

    /**
     * values alternates field name and value; an odd length throws ArrayIndexOutOfBoundsException
     * and a non-String name throws ClassCastException.
     */
    private static DynamicObject fill(DynamicObject record, Object[] values) {
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        return record;
    }

    private static long id(DynamicObject record) {
        // Assumes a Long key; a null key throws NullPointerException when unboxed.
        return (Long) record.getPkValue();
    }
}
