/*
 * Tests PALogHelper's writes and reads of execution logs, rule logs, adjust logs and detail logs.
 * Each log is saved through the helper, then read back with BusinessDataServiceHelper or
 * QueryServiceHelper. Ids are generated on the DTOs first (genExecutionLogId,
 * genExecutionRuleLogId, genExecutionAdjustLogId), and the create calls then save under those ids,
 * which the tests use to load the records. The small static helpers build NEW-status logs, read
 * entry columns and collect source and target pairs so that each assertion compares plain lists or
 * sets.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.pa.common.enums.PASyncLogStatusEnum;
import kd.fi.pa.dto.AdExecDetailLogDTO;
import kd.fi.pa.dto.AdExecutionLogDTO;
import kd.fi.pa.dto.BusinessExecutionParamDTO;
import kd.fi.pa.dto.ExecutionLogDTO;
import kd.fi.pa.dto.ExecutionLogEntryDTO;
import kd.fi.pa.dto.ExecutionResultEntryDTO;
import kd.fi.pa.dto.OffExecDetailLogDTO;
import kd.fi.pa.dto.RuleExecutionDetailLogDTO;
import kd.fi.pa.dto.RuleExecutionLogDTO;
import kd.fi.pa.enums.ExecutionModeEnum;

public class PALogHelperTest {

    /**
     * Saves a NEW-status execution log of the given mode. The id is generated before the create
     * call so that the returned DTO carries the key of the saved record.
     */
    private static ExecutionLogDTO newLog(ExecutionModeEnum mode) {
        ExecutionLogDTO dto = new ExecutionLogDTO();
        dto.setExecutionMode(mode);
        dto.setExecutionStatus(PASyncLogStatusEnum.NEW);
        PALogHelper.genExecutionLogId(Collections.singletonList(dto));
        PALogHelper.createExecutionLog(Collections.singletonList(dto));
        return dto;
    }

    private static DynamicObject load(String entity, Object id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    /**
     * Reads one field of every row of the named entry as a string, in row order, so that
     * assertions can compare whole columns.
     */
    private static List<String> column(DynamicObject log, String entry, String field) {
        return log.getDynamicObjectCollection(entry).stream().map(r -> r.getString(field)).collect(Collectors.toList());
    }

    /**
     * Builds a rule log under the given execution log id and rule id with the given status; the
     * other arguments are fixed, so only these three vary between calls.
     */
    private static RuleExecutionLogDTO ruleLog(Long logId, long ruleId, PASyncLogStatusEnum status) {
        return new RuleExecutionLogDTO(logId, "A", ruleId, 1L, status, new java.util.Date(), 0L);
    }

    @Test
    public void executionLogsAreSavedUnderTheirIdsAndGiveTheirConditionBack() {
        // Log a gets every condition field and log b only mode and status, so the condition
        // read-back can be checked both full and empty.
        ExecutionLogDTO a = new ExecutionLogDTO();
        ExecutionLogDTO b = new ExecutionLogDTO();
        for (ExecutionLogDTO dto : Arrays.asList(a, b)) {
            dto.setExecutionMode(ExecutionModeEnum.execute);
            dto.setExecutionStatus(PASyncLogStatusEnum.NEW);
        }
        a.setAnalysisSystem(id(save("pa_anasystemsetting")));
        a.setAnalysisModel(id(save("pa_analysismodel")));
        a.setOrgField(id(save("bos_org")));
        a.setStartPeriod(id(save("bd_period")));
        a.setStartDate(Date.valueOf("2024-01-01"));
        a.setEndDate(Date.valueOf("2024-03-01"));
        List<ExecutionLogDTO> logs = Arrays.asList(a, b);
        PALogHelper.genExecutionLogId(logs);
        PALogHelper.createExecutionLog(logs);

        DynamicObject savedA = load("pa_executionlog", a.getId());
        DynamicObject savedB = load("pa_executionlog", b.getId());
        // A NEW status is stored as code "0".
        assertEquals("0", savedA.getString("execution_status"));
        assertEquals("0", savedB.getString("execution_status"));
        assertNotEquals(savedA.getString("number"), savedB.getString("number"));
        // range_enddate is one day before the end date: 2024-03-01 gives 2024-02-29 in this leap
        // year.
        assertEquals(Date.valueOf("2024-02-29"), savedA.getDate("range_enddate"));

        BusinessExecutionParamDTO condition = PALogHelper.getExecutionLogCondition(a.getId());
        assertEquals(Arrays.asList(a.getAnalysisSystem(), a.getAnalysisModel(), a.getOrgField(), a.getStartPeriod(), a.getStartDate(), a.getEndDate()),
                Arrays.asList(condition.getAnalysisSystem(), condition.getAnalysisModel(), condition.getOrg(), condition.getPeriod(),
                        condition.getStartDate(), condition.getEndDate()));
        // Log b had no end date set, so its condition gives null for it.
        assertNull(PALogHelper.getExecutionLogCondition(b.getId()).getEndDate());
    }

    @Test
    public void executeResultStopsAfterFailureAndCountsSuccessOnlyOnceTheLogSucceeds() {
        ExecutionLogDTO log = newLog(ExecutionModeEnum.execute);
        // Rule 601 failed between two successful rules, 501 and 701.
        PALogHelper.createRuleExecutionLog(Arrays.asList(ruleLog(log.getId(), 501L, PASyncLogStatusEnum.SUCCESS),
                ruleLog(log.getId(), 601L, PASyncLogStatusEnum.FAILURE), ruleLog(log.getId(), 701L, PASyncLogStatusEnum.SUCCESS)));
        ExecutionLogEntryDTO third = new ExecutionLogEntryDTO("A", 701L, "c", 1L);
        log.setEntry(Arrays.asList(new ExecutionLogEntryDTO("A", 501L, "a", 1L), new ExecutionLogEntryDTO("B", 601L, "b", 1L), third));
        // Written while the log is still NEW, before its status is set to success below.
        PALogHelper.createResultEntry(log, true);
        PALogHelper.updateExecuteLogStatus(log.getId(), PASyncLogStatusEnum.SUCCESS.getCodeString());
        log.setEntry(Collections.singletonList(third));
        // The second call passes only the third entry, after the log status became success.
        PALogHelper.createResultEntry(log, true);

        DynamicObject saved = load("pa_executionlog", log.getId());
        // After both calls there is one row per rule in rule order: 501 is "1" while the log was
        // new, 601 is "9" from its failed rule log, and 701 is "2" once the log succeeded. seq
        // numbers the rows from 0.
        assertEquals(Arrays.asList("501", "601", "701"), column(saved, "entryentity", "rule_pk"));
        assertEquals(Arrays.asList("1", "9", "2"), column(saved, "entryentity", "entry_executionstatus"));
        assertEquals(Arrays.asList("0", "1", "2"), column(saved, "entryentity", "seq"));

        // one rule run by two business rules has two rule logs; the failure of either is kept
        ExecutionLogDTO twice = newLog(ExecutionModeEnum.execute);
        PALogHelper.createRuleExecutionLog(Arrays.asList(ruleLog(twice.getId(), 801L, PASyncLogStatusEnum.SUCCESS),
                ruleLog(twice.getId(), 801L, PASyncLogStatusEnum.FAILURE)));
        // The two entries differ only in their last argument, and the assertion below shows they
        // produce a single row.
        twice.setEntry(Arrays.asList(new ExecutionLogEntryDTO("A", 801L, "d", 1L), new ExecutionLogEntryDTO("A", 801L, "d", 2L)));
        PALogHelper.createResultEntry(twice, true);
        assertEquals(Collections.singletonList("9"), column(load("pa_executionlog", twice.getId()), "entryentity", "entry_executionstatus"));
    }

    @Test
    public void adjustAddsARowPerBusinessIdAndWriteOffMarksOnlyTheGivenRow() {
        ExecutionLogDTO adjust = newLog(ExecutionModeEnum.adjust);
        // Each business id is expected to get its own adjustentry row, in list order.
        adjust.setBusinessIdList(Arrays.asList(7L, 8L));
        PALogHelper.createResultEntry(adjust, true);
        assertEquals(Arrays.asList("7", "8"), column(load("pa_executionlog", adjust.getId()), "adjustentry", "adjustid"));

        ExecutionLogDTO writeOff = newLog(ExecutionModeEnum.writeOff);
        ExecutionResultEntryDTO step = new ExecutionResultEntryDTO(1L, 501L, "a", null, PASyncLogStatusEnum.SUCCESS);
        // Three identical steps give three entryentity rows; the id of the middle one is read back
        // and set as the write-off target.
        PALogHelper.createResultRuleEntry(writeOff.getId(), Arrays.asList(step, step, step), 0L, true);
        writeOff.setLogRuleEntryId(load("pa_executionlog", writeOff.getId()).getDynamicObjectCollection("entryentity").get(1).getLong("id"));
        PALogHelper.createResultEntry(writeOff, false);
        // With false, no row gets a write-off status, not even the target row.
        assertEquals(Arrays.asList("", "", ""), column(load("pa_executionlog", writeOff.getId()), "entryentity", "entry_writeoffstatus"));
        PALogHelper.createResultEntry(writeOff, true);
        // With true, only the target row is marked "4" and its neighbours stay empty.
        assertEquals(Arrays.asList("", "4", ""), column(load("pa_executionlog", writeOff.getId()), "entryentity", "entry_writeoffstatus"));
    }

    @Test
    public void updatesChangeOnlyTheirLogAndCutTheRemark() {
        Object log = newLog(ExecutionModeEnum.execute).getId();
        // A second log that is never updated, to show that each update touches only its own
        // record.
        Object other = newLog(ExecutionModeEnum.execute).getId();
        String longText = StringUtils.repeat("x", 300);
        PALogHelper.updateExecuteLogStatus(log, "9", 42L);
        // A text of 300 characters is cut to 255 in remark, while remark_tag keeps all 300.
        PALogHelper.updateExecuteLogRemark(log, longText, longText);
        DynamicObject saved = load("pa_executionlog", log);
        assertEquals(Arrays.asList("9", "42", 255, 300), Arrays.asList(saved.getString("execution_status"), saved.getString("detailtime"),
                saved.getString("remark").length(), saved.getString("remark_tag").length()));
        // The four-argument form sets status and remark together; here status "2" and remark
        // "done".
        PALogHelper.updateExecuteLogStatus(log, "2", "done", null);
        assertEquals("2done", load("pa_executionlog", log).getString("execution_status") + load("pa_executionlog", log).getString("remark"));
        assertEquals("0", load("pa_executionlog", other).getString("execution_status"));
        assertNull(load("pa_executionlog", other).getString("remark"));

        // All three rule logs share execution log id 1; their own ids come from
        // genExecutionRuleLogId before they are saved.
        List<RuleExecutionLogDTO> ruleLogs = Arrays.asList(ruleLog(1L, 1L, PASyncLogStatusEnum.NEW), ruleLog(1L, 2L, PASyncLogStatusEnum.NEW),
                ruleLog(1L, 3L, PASyncLogStatusEnum.NEW));
        PALogHelper.genExecutionRuleLogId(ruleLogs);
        PALogHelper.createRuleExecutionLog(ruleLogs);
        PALogHelper.updateExecuteRuleLogStatus(ruleLogs.get(0).getId(), "9", 5L);
        // The batch form gives one status to every id in the array, leaving the first rule log at
        // its own "9".
        PALogHelper.batchUpdateExecuteRuleLogStatus(new Object[]{ruleLogs.get(1).getId(), ruleLogs.get(2).getId()}, "2");
        assertEquals(Arrays.asList("9", "2", "2"), ruleLogs.stream().map(r -> load("pa_ruleexeclog", r.getId()).getString("execution_status"))
                .collect(Collectors.toList()));
        assertEquals(5L, load("pa_ruleexeclog", ruleLogs.get(0).getId()).getLong("detailtime"));

        // adA carries the 300-character text; after saving, its remark is 255 characters long.
        AdExecutionLogDTO adA = new AdExecutionLogDTO(1L, 7L, PASyncLogStatusEnum.NEW, null, longText, null);
        AdExecutionLogDTO adB = new AdExecutionLogDTO(1L, 8L, PASyncLogStatusEnum.NEW, null, null, null);
        PALogHelper.genExecutionAdjustLogId(Arrays.asList(adA, adB));
        // Both adjust logs took ids from one generate call, then are saved one through the single
        // create and one through the list create.
        PALogHelper.createAdExecutionSingleLog(adA);
        PALogHelper.createAdjustExecutionLog(Collections.singletonList(adB));
        PALogHelper.updateExecuteAdjustLogStatus(adA.getId(), "2", 9L);
        assertEquals(Arrays.asList("2", "9", 255), Arrays.asList(load("pa_adexeclog", adA.getId()).getString("execution_status"),
                load("pa_adexeclog", adA.getId()).getString("detailtime"), load("pa_adexeclog", adA.getId()).getString("remark").length()));
        // adB was not updated, so it keeps the NEW code "0".
        assertEquals("0", load("pa_adexeclog", adB.getId()).getString("execution_status"));
    }

    @Test
    public void detailLogsHoldEachPairAndMapTargetsToTheirRule() {
        // Five fresh ids. t[0] to t[3] are used as targets, and t[4] is both an unused target and
        // the log key for the adjust and write-off detail rows.
        long[] t = DB.genLongIds("test", 5);
        List<RuleExecutionLogDTO> ruleLogs = Arrays.asList(ruleLog(1L, 501L, PASyncLogStatusEnum.SUCCESS), ruleLog(1L, 601L, PASyncLogStatusEnum.SUCCESS));
        PALogHelper.genExecutionRuleLogId(ruleLogs);
        PALogHelper.createRuleExecutionLog(ruleLogs);
        Map<Long, List<Long>> first = new HashMap<>();
        first.put(11L, Arrays.asList(t[0], t[1]));
        first.put(12L, Collections.singletonList(t[2]));
        // Source 13 has no targets, and the pair set below shows it gets no row.
        first.put(13L, Collections.emptyList());
        PALogHelper.createRuleExecutionDetailLog(new RuleExecutionDetailLogDTO(1L, ruleLogs.get(0).getId(), first));
        PALogHelper.createRuleExecutionDetailLog(new RuleExecutionDetailLogDTO(1L, ruleLogs.get(1).getId(),
                Collections.singletonMap(14L, Collections.singletonList(t[3]))));

        Map<Long, Long> expected = new HashMap<>();
        Arrays.asList(t[0], t[1], t[2]).forEach(target -> expected.put(target, 501L));
        // Of the five targets, only those saved under the rule-501 log map to 501. t[3] belongs to
        // the 601 log and t[4] to no rule log.
        assertEquals(expected, PALogHelper.getRuleDetailMappingMap(new HashSet<>(Arrays.asList(t[0], t[1], t[2], t[3], t[4])), 501L));
        assertEquals(new HashSet<>(Arrays.asList("11-" + t[0], "11-" + t[1], "12-" + t[2])), pairs("pa_ruleexecdetail", "rule_execution_logpk",
                ruleLogs.get(0).getId()));

        // Two adjust detail rows with the same source 21 and different targets are both kept.
        PALogHelper.createAdExecDetailLogs(Arrays.asList(new AdExecDetailLogDTO(null, t[4], 1L, 21L, 22L), new AdExecDetailLogDTO(null, t[4], 1L, 21L, 23L)));
        PALogHelper.createOffExecDetailLogs(Collections.singletonList(new OffExecDetailLogDTO(null, t[4], 31L, 32L)));
        assertEquals(new HashSet<>(Arrays.asList("21-22", "21-23")), pairs("pa_adexecdetail", "execution_logpk", t[4]));
        assertEquals(Collections.singleton("31-32"), pairs("pa_offexecdetail", "execution_logpk", t[4]));
    }

    /**
     * Selects source_pk and target_pk of every row whose field equals the value and joins each
     * pair as "source-target". The result is a set, so row order does not matter.
     */
    private static Object pairs(String entity, String field, Object value) {
        return QueryServiceHelper.query(entity, "source_pk,target_pk", new QFilter(field, "=", value).toArray()).stream()
                .map(r -> r.getLong("source_pk") + "-" + r.getLong("target_pk")).collect(Collectors.toSet());
    }

    @Test
    public void periodRangeListsPeriodsInsideTheDatesByBeginDate() {
        long type = id(save("bd_period_type"));
        // Periods are saved out of date order, March first, to show the result is sorted by begin
        // date.
        long mar = id(save("bd_period", "periodtype", type, "begindate", Date.valueOf("2024-03-01"), "enddate", Date.valueOf("2024-03-31")));
        long feb = id(save("bd_period", "periodtype", type, "begindate", Date.valueOf("2024-02-01"), "enddate", Date.valueOf("2024-02-29")));
        long jan = id(save("bd_period", "periodtype", type, "begindate", Date.valueOf("2024-01-01"), "enddate", Date.valueOf("2024-01-31")));
        // A February period of another type, which must not appear in this type's results.
        save("bd_period", "periodtype", id(save("bd_period_type")), "begindate", Date.valueOf("2024-02-01"), "enddate", Date.valueOf("2024-02-29"));

        assertEquals(Arrays.asList(jan, feb, mar), PALogHelper.getPeriodRangeListByDate(type, Date.valueOf("2024-01-01"), Date.valueOf("2024-03-31")));
        // From 2024-01-15 to 2024-03-15 only February lies wholly inside; January and March
        // overlap only in part and are left out.
        assertEquals(Collections.singletonList(feb), PALogHelper.getPeriodRangeListByDate(type, Date.valueOf("2024-01-15"), Date.valueOf("2024-03-15")));
        // When no period lies in the range the result is null, not an empty list.
        assertNull(PALogHelper.getPeriodRangeListByDate(type, Date.valueOf("2025-01-01"), Date.valueOf("2025-12-31")));
    }
}
