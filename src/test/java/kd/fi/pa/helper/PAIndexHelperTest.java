/*
 * Tests PAIndexHelper against records saved through the TestStore helpers. The first test checks
 * which analysis system, model, top org and current period are picked as the default execution
 * parameters. The second checks how task logs and execution logs are split into success and failed
 * lists by status. Only the first test runs inside a rolled-back transaction. The second test's
 * records stay in the shared store, so its queries are narrowed by the model, system, org and
 * period it saved itself.
 */
package kd.fi.pa.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.pa.dto.DataExecuteParameterDTO;
import kd.fi.pa.utils.DateUtil;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;

public class PAIndexHelperTest {

    // The store is shared by the run: inside a rolled-back transaction, clear the analysis systems and orgs
    // so that this test's system is the first one and its orgs the only ones of view 15.
    @Test
    public void defaultsAreTheFirstSystemItsModelTopOrgAndCurrentPeriod() {
        try (TXHandle tx = TX.required()) {
            tx.markRollback();
            DeleteServiceHelper.delete("pa_anasystemsetting", null);
            DeleteServiceHelper.delete("bos_org", null);
            // With every system and org deleted, the helper has nothing to choose from, so system,
            // model and org list all come back null.
            DataExecuteParameterDTO empty = PAIndexHelper.getDataExecuteParameterByCurUser();
            assertNull(empty.getSystemId());
            assertNull(empty.getModelId());
            assertNull(empty.getOrgIds());

            // A system is saved before the one with id 1, yet the one with id 1 is expected as the
            // default, so the saving order does not decide the choice.
            save("pa_anasystemsetting");
            long system = id(save("pa_anasystemsetting", "id", 1L));
            // Registers bd_period as an entity so that the period dimension below can name it as
            // its source.
            save("bos_entity", "id", "bd_period", "number", "bd_period");
            // Two period types are needed so the test can show that periods of the other type are
            // ignored.
            long type = id(save("bd_period_type")), otherType = id(save("bd_period_type"));
            Date today = DateUtil.getCurrentDate();
            // Same type but ended ten days ago, so this period does not contain today and must not
            // be chosen.
            save("bd_period", "periodtype", type, "begindate", DateUtil.getLastDay(today, 40), "enddate", DateUtil.getLastDay(today, 10));
            long current = id(save("bd_period", "periodtype", type, "begindate", today, "enddate", DateUtil.getNextDay(today, 1)));
            // This period also covers today but belongs to the other type, so only the dimension's
            // group can rule it out.
            save("bd_period", "periodtype", otherType, "begindate", today, "enddate", DateUtil.getNextDay(today, 1));
            // The period dimension links to the type through "typefield" and "group"; its source
            // "bd_period" is what getPeriodNumber is expected to return.
            long period = id(save("pa_dimension", "dimensionsource", "bd_period", "typefield", "periodtype", "group", type));
            DynamicObject model = record("pa_analysismodel", "analysis_system", system);
            row(model, "dimension_entry", "dimension", id(save("pa_dimension")), "necessity_dim", "0");
            // Only this dimension is marked necessity "1"; the other dimension in the model has
            // "0".
            row(model, "dimension_entry", "dimension", period, "necessity_dim", "1");
            long modelId = id(save(model));
            // In view 15 the org at level 1 is expected and the one at level 2 is not. The view-16
            // org at level 0 is also left out, although its level number is lower.
            DynamicObject low = record("bos_org", "number", "a");
            row(low, "structure", "view", 15L, "level", 2);
            save(low);
            DynamicObject top = record("bos_org", "number", "b");
            row(top, "structure", "view", 15L, "level", 1);
            long topId = id(save(top));
            DynamicObject otherView = record("bos_org", "number", "c");
            row(otherView, "structure", "view", 16L, "level", 0);
            save(otherView);

            DataExecuteParameterDTO dto = PAIndexHelper.getDataExecuteParameterByCurUser();
            assertEquals(Long.valueOf(system), dto.getSystemId());
            assertEquals(Long.valueOf(modelId), dto.getModelId());
            assertEquals(Collections.singletonList(topId), dto.getOrgIds());
            assertEquals("bd_period", dto.getPeriodNumber());
            assertEquals(Long.valueOf(current), dto.getPeriod());
        }
    }

    @Test
    public void logsOfStatusTwoSucceedAndOfStatusNineFail() {
        // No rollback here, so the records remain after the test; every query below is narrowed to
        // this test's model or ids.
        long model = id(save("pa_analysismodel")), system = id(save("pa_anasystemsetting"));
        long org = id(save("bos_org")), period = id(save("bd_period"));
        long synced = id(save("pa_tasklog", "analysismodel", model, "status", "2"));
        long syncFailed = id(save("pa_tasklog", "analysismodel", model, "status", "9"));
        // Status "0" is neither success nor failure, so this task log must appear in neither list.
        save("pa_tasklog", "analysismodel", model, "status", "0");
        // A flat list of field and value pairs; index 9 holds the execution_status value and is
        // overwritten between saves.
        Object[] log = {"analysis_system", system, "analysis_model", model, "org_field", org, "startperiod", period, "execution_status", "2"};
        long ran = id(save("pa_executionlog", log));
        log[9] = "9";
        long ranFailed = id(save("pa_executionlog", log));
        // Status "1" is the execution log that must be left out of both lists.
        log[9] = "1";
        save("pa_executionlog", log);

        Map<String, List<DynamicObject>> sync = PAIndexHelper.getDataSyncSuccessAndFailedIdsByFilter(model);
        assertEquals(Arrays.asList(synced, syncFailed), Arrays.asList(sync.get("success").get(0).getPkValue(), sync.get("failed").get(0).getPkValue()));
        // The two lists hold exactly two logs together, which shows the status-"0" task log was
        // dropped.
        assertEquals(2, sync.get("success").size() + sync.get("failed").size());
        Map<String, List<DynamicObject>> rules = PAIndexHelper.getRuleExecuteSuccessAndFailedIdsByFilter(system, model, Collections.singletonList(org), period);
        assertEquals(Arrays.asList(ran, ranFailed), Arrays.asList(rules.get("success").get(0).getPkValue(), rules.get("failed").get(0).getPkValue()));
        assertEquals(2, rules.get("success").size() + rules.get("failed").size());
        // With period 0 no execution log matches, and the result is an empty map, not a map
        // holding empty lists.
        assertTrue(PAIndexHelper.getRuleExecuteSuccessAndFailedIdsByFilter(system, model, Collections.singletonList(org), 0L).isEmpty());
    }
}
