/*
 * Drives rule execution and the filter builders of the executor helper over seeded periods,
 * accounts, dimensions and one analysis model. processRuleExecute takes a parameter map naming
 * orgs, model, start period and either a rule or a plan, refuses rules it cannot run, and returns
 * execution logs whose entries list rule steps and whose account map holds the accounts each
 * rule's filter selects. processQFilterBySenderEntry and processCommonFilters turn sender entry
 * rows and common parameters into QFilters, which are checked by querying "pa_flt" rows with them.
 * The seeded ids are static and shared by all tests.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.dto.ExecutionLogDTO;

public class PAExecutorHelperRuleTest {
    /**
     * Set once by seed; every rule spans jan to mar, which leaves may outside each rule's range.
     */
    private static long jan, feb, mar, may, a1, a2, model, orgDim, periodDim, accountDim;

    @BeforeClass
    public static void seed() {
        long type = id(save("bd_period_type"));
        // Periods carry real begin and end dates and share one period type.
        jan = period(type, "2024-01-01", "2024-01-31");
        feb = period(type, "2024-02-01", "2024-02-29");
        mar = period(type, "2024-03-01", "2024-03-31");
        may = period(type, "2024-05-01", "2024-05-31");
        save("bos_entity", "id", "bd_period", "number", "bd_period");
        long group = id(save("bos_assistantdata_group", "number", "acct"));
        // Two accounts of one assistant data group, numbered "1001" and "1002", which rule filters
        // match by number.
        a1 = id(save("bos_assistantdata_detail", "number", "1001", "group", group));
        a2 = id(save("bos_assistantdata_detail", "number", "1002", "group", group));
        orgDim = id(save("pa_dimension", "number", "org", "dimensiontype", "1"));
        periodDim = id(save("pa_dimension", "number", "period", "dimensiontype", "1", "dimensionsource", "bd_period", "typefield", "periodtype",
                "group", type));
        accountDim = id(save("pa_dimension", "number", "account", "dimensiontype", "2", "assistantsource", group));
        DynamicObject m = record("pa_analysismodel");
        row(m, "dimension_entry", "dimension", orgDim, "necessity_dim", "0");
        row(m, "dimension_entry", "dimension", periodDim, "necessity_dim", "1");
        row(m, "dimension_entry", "dimension", accountDim, "necessity_dim", "2", "field_number_tag", "number");
        model = id(save(m));
    }

    private static long period(long type, String begin, String end) {
        return id(save("bd_period", "periodtype", type, "begindate", Date.valueOf(begin), "enddate", Date.valueOf(end)));
    }

    /**
     * A null account number leaves the rule without an account filter; otherwise the filter JSON
     * compares account.number to that number. Each rule gets the caller's status, the range jan to
     * mar and two steps: type A on derivation model 501 and type B on share model 601.
     */
    private static long rule(String name, String status, String accountNumber) {
        String filter = accountNumber == null ? null
                : "{\"filterRow\":[{\"fieldName\":\"account.number\",\"compareType\":\"=\",\"value\":[\"" + accountNumber + "\"]}]}";
        DynamicObject rule = record("pa_businessrule", "name", name, "status", status, "enable", "1", "startperiod", jan, "endperiod", mar,
                "accountfilter_tag", filter);
        row(rule, "stepentry", "cardhandletype", "A", "cardderivationmodel", 501L, "cardstepname", "A");
        row(rule, "stepentry", "cardhandletype", "B", "cardsharemodel", 601L, "cardstepname", "B");
        return id(save(rule));
    }

    /**
     * Always passes the two orgs 10 and 20, so a run returns one log per org; callers pass 0 for
     * whichever of rule and plan they leave unused.
     */
    private static List<ExecutionLogDTO> execute(long rule, long plan, long period) {
        Map<String, Object> param = new HashMap<>();
        param.put("orgIds", new HashSet<>(Arrays.asList(10L, 20L)));
        param.put("modelId", model);
        param.put("startPeriodId", period);
        param.put("businessRuleId", rule);
        param.put("businessPlanId", plan);
        return PAExecutorHelper.processRuleExecute(param);
    }

    /**
     * Each entry becomes its type, step model id and owning rule id run together, e.g. "A501"
     * followed by the rule id.
     */
    private static String steps(ExecutionLogDTO log) {
        return log.getEntry().stream().map(e -> e.getRuleType() + e.getRuleId() + e.getBelongBusinessRuleId()).collect(Collectors.joining(","));
    }

    @Test
    public void ruleGivesOneLogPerOrgWithItsStepsAndAccounts() {
        long rule = rule("r1", "C", "1001");
        List<ExecutionLogDTO> logs = execute(rule, 0L, feb);

        assertEquals(new HashSet<>(Arrays.asList(10L, 20L)), logs.stream().map(ExecutionLogDTO::getOrgField).collect(Collectors.toSet()));
        for (ExecutionLogDTO log : logs) {
            assertEquals("A501" + rule + ",B601" + rule, steps(log));
            // Filter "1001" matches a1 alone, so each org's map holds the rule with the set {a1}.
            assertEquals(Collections.singletonMap(rule, Collections.singleton(a1)), log.getAccountMap());
            // The log keeps the requested start period and "bd_period" as its item class type
            // field, and its status code reads "0".
            assertEquals(Arrays.asList(feb, "bd_period", "0"), Arrays.asList(log.getStartPeriod(), log.getItemClassTypeField(),
                    log.getExecutionStatus().getCodeString()));
        }
    }

    @Test
    public void planRunsEachRuleAndMarksUnmatchedOrUnfilteredAccounts() {
        long noMatch = rule("r2", "C", "9999");
        long noFilter = rule("r3", "C", null);
        DynamicObject plan = record("pa_businessplan");
        row(plan, "pa_businessplan_rule", "rulenumber", noMatch);
        row(plan, "pa_businessplan_rule", "rulenumber", noFilter);
        // Only the first returned log is inspected; its entries follow the plan's rule order.
        ExecutionLogDTO log = execute(0L, id(save(plan)), mar).get(0);

        assertEquals("A501" + noMatch + ",B601" + noMatch + ",A501" + noFilter + ",B601" + noFilter, steps(log));
        Map<Long, Set<Long>> accounts = new HashMap<>();
        // A filter that matches no account records -1, while a rule without a filter records an
        // empty set.
        accounts.put(noMatch, Collections.singleton(-1L));
        accounts.put(noFilter, Collections.emptySet());
        assertEquals(accounts, log.getAccountMap());
    }

    @Test
    public void ruleOutsideThePeriodOrNotAuditedIsRefused() {
        long audited = rule("inRange", "C", null);
        long draft = rule("draft", "A", null);
        // Each pair is a rule and a period: the audited rule in may, outside jan to mar, and the
        // draft rule (status "A") in jan; both must throw with the rule's name in the message.
        for (long[] run : new long[][]{{audited, may}, {draft, jan}}) {
            try {
                execute(run[0], 0L, run[1]);
                fail();
            } catch (KDBizException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(run[0] == audited ? "inRange" : "draft"));
            }
        }
        // With period 0 the audited rule is accepted and yields one log per org.
        assertEquals(2, execute(audited, 0L, 0L).size());

        // a rule with no steps, and one whose account filter names no account field, are refused too
        DynamicObject badFilter = record("pa_businessrule", "name", "badFilter", "status", "C", "enable", "1", "startperiod", jan, "endperiod", mar,
                "accountfilter_tag", "{\"filterRow\":[{\"fieldName\":\"account.nosuch\",\"compareType\":\"=\",\"value\":[\"1001\"]}]}");
        row(badFilter, "stepentry", "cardhandletype", "A", "cardderivationmodel", 501L, "cardstepname", "A");
        long noSteps = id(save("pa_businessrule", "name", "noSteps", "status", "C", "enable", "1", "startperiod", jan, "endperiod", mar));
        // Both rules are audited and in range, so the refusal can only come from the missing steps
        // or from the unknown field account.nosuch.
        for (long refused : new long[]{noSteps, id(save(badFilter))}) {
            try {
                execute(refused, 0L, feb);
                fail();
            } catch (KDBizException e) {
                assertTrue(e.getMessage(), !e.getMessage().isEmpty());
            }
        }
    }

    @Test
    public void senderRowsAndCommonFiltersSelectTheirRows() {
        long o1 = id(save("bos_org")), o2 = id(save("bos_org"));
        long p1 = jan, p2 = mar;
        // Columns are org, period, account, channel, grade and bizdate; the cases include an
        // account of 0, null, empty and space-only channels and a null date.
        Object[][] data = {{o1, p1, a1, "web", "a", "2024-01-10"}, {o1, p1, a2, " ", "b", "2024-01-31"}, {o1, p1, 0L, null, null, "2024-02-01"},
            {o2, p1, a1, "", null, "2024-01-09"}, {o1, p2, a1, "shop", null, null}};
        long[] r = new long[data.length];
        for (int i = 0; i < data.length; i++) {
            Object[] d = data[i];
            r[i] = id(save("pa_flt", "org", d[0], "period", d[1], "account", d[2], "channel", d[3], "grade", d[4], "bizdate",
                    d[5] == null ? null : Date.valueOf((String) d[5])));
        }
        long channel = id(save("pa_dimension", "number", "channel", "dimensiontype", "3"));
        long grade = id(save("pa_dimension", "number", "grade", "dimensiontype", "6"));
        long bizdate = id(save("pa_dimension", "number", "bizdate", "dimensiontype", "5"));
        // Maps a1's id to its number, the shape the account sender text takes.
        String acct = "{\"" + a1 + "\":\"1001\"}";

        // On accounts, code A with the a1 map gives rows 0, 3 and 4, which hold a1; B gives rows 1
        // and 2; C gives row 2 with account 0; D gives the four rows with a non-zero account.
        assertEquals(rows(r, 0, 3, 4), match(sender(accountDim, "A", acct)));
        assertEquals(rows(r, 1, 2), match(sender(accountDim, "B", acct)));
        assertEquals(rows(r, 2), match(sender(accountDim, "C", null)));
        assertEquals(rows(r, 0, 1, 3, 4), match(sender(accountDim, "D", null)));
        // On channel, A with "web\nshop" matches both values and keeps rows 0 and 4; C keeps the
        // null, empty and space-only rows 1 to 3; D keeps the other two.
        assertEquals(rows(r, 0, 4), match(sender(channel, "A", "web\nshop")));
        assertEquals(rows(r, 1, 2, 3), match(sender(channel, "C", null)));
        assertEquals(rows(r, 0, 4), match(sender(channel, "D", null)));
        // For grade the JSON key "a" is what matches, selecting row 0.
        assertEquals(rows(r, 0), match(sender(grade, "A", "{\"a\":\"A\"}")));
        // One sender of three entries, one of them on dimension 0, whose filters together leave
        // only row 0.
        assertEquals(rows(r, 0), match(sender(accountDim, "E", null, channel, "A", "web", 0L, "A", null, accountDim, "C", null)));

        Map<String, Object> param = new HashMap<>();
        param.put("orgId", o1);
        param.put("periodId", p1);
        param.put("accounts", Collections.singletonList(a1));
        // With isAccount false and the account list holding a1, only row 0 of o1's three January
        // rows survives; with true all three do.
        param.put("isAccount", false);
        DynamicObject m = record("pa_analysismodel");
        row(m, "dimension_entry", "dimension", orgDim, "necessity_dim", "0");
        row(m, "dimension_entry", "dimension", periodDim, "necessity_dim", "1");
        row(m, "dimension_entry", "dimension", accountDim, "necessity_dim", "2");
        row(m, "dimension_entry", "dimension", channel, "necessity_dim", "");
        assertEquals(rows(r, 0), match(PAExecutorHelper.processCommonFilters(param, m.getDynamicObjectCollection("dimension_entry"))));
        param.put("isAccount", true);
        assertEquals(rows(r, 0, 1, 2), match(PAExecutorHelper.processCommonFilters(param, m.getDynamicObjectCollection("dimension_entry"))));

        // Without periodId and with bizdate flagged "1", the dates bound the rows: row 0 on the
        // start date is kept, row 2 on the end date is not.
        param.remove("periodId");
        param.put("startDate", Date.valueOf("2024-01-10"));
        param.put("endDate", Date.valueOf("2024-02-01"));
        DynamicObject dated = record("pa_analysismodel");
        row(dated, "dimension_entry", "dimension", orgDim, "necessity_dim", "0");
        row(dated, "dimension_entry", "dimension", bizdate, "necessity_dim", "1");
        assertEquals(rows(r, 0, 1), match(PAExecutorHelper.processCommonFilters(param, dated.getDynamicObjectCollection("dimension_entry"))));
    }

    private static QFilter[] sender(Object... cells) {
        DynamicObject rule = record("pa_fltrule");
        // Cells come in threes per entry row: dimension id, combo code and text.
        for (int i = 0; i < cells.length; i += 3) {
            row(rule, "sendentry", "senddimension", cells[i], "combofield", cells[i + 1], "dimensiontext_tag", cells[i + 2],
                    "dimensiontype_basedata", "bos_assistantdata_detail");
        }
        return PAExecutorHelper.processQFilterBySenderEntry(rule.getDynamicObjectCollection("sendentry"));
    }

    private static Set<Object> match(QFilter... filters) {
        // Compares sets of primary keys, so the order in which ids come back does not matter.
        return new HashSet<>(QueryServiceHelper.queryPrimaryKeys("pa_flt", filters, null, -1));
    }

    /**
     * Picks the saved row ids at the given indexes of data.
     */
    private static Set<Object> rows(long[] r, int... indexes) {
        return Arrays.stream(indexes).mapToObj(i -> (Object) r[i]).collect(Collectors.toSet());
    }
}
