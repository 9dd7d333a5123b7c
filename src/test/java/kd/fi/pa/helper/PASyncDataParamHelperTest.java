/*
 * Tests how the sync-data parameter helper finds conflicting parameters and queries enabled ones.
 * Every parameter is saved under the same analysis system and model, and `param` gives it one
 * entry row in "org" per organisation. `validateSyncDataParam` is expected to return the name,
 * number and organisation name of a clashing parameter, or an empty map when nothing clashes.
 * `querySyncDataParam` is expected to return a map keyed by id that holds only enabled parameters.
 */
package kd.fi.pa.helper;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

public class PASyncDataParamHelperTest {

    /**
     * These are saved once, when the class loads, so every parameter from both tests shares one
     * system and one model.
     */
    private static final long SYSTEM = id(save("pa_anasystemsetting"));
    private static final long MODEL = id(save("pa_analysismodel"));

    private static long org(String number) {
        return id(save("bos_org", "number", number, "name", "org" + number));
    }

    /**
     * `enable` is the text "1" or "0"; each org id becomes one entry row whose "fbasedataid" holds
     * that id.
     */
    private static long param(String number, String enable, String operation, long... orgs) {
        DynamicObject param = record("pa_syncdataparam", "name", "P" + number, "number", number, "enable", enable,
                "system", SYSTEM, "model", MODEL, "operation", operation);
        for (long org : orgs) {
            row(param, "org", "fbasedataid", org);
        }
        return id(save(param));
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void conflictsAreParamsOfTheSameScopeSharingAnOrg() {
        // Orgs a to d get the numbers 1 to 4, so their names are org1 to org4.
        long a = org("1"), b = org("2"), c = org("3"), d = org("4");
        param("S1", "1", "sync", b, c);
        long s2 = param("S2", "1", "sync", a);
        param("S3", "1", "other", d);
        // Asking for orgs {a, b} under "sync" could clash with S1 through b or with S2 through a;
        // the test expects the hit to report S2 and org1.
        Map<String, String> hit = PASyncDataParamHelper.validateSyncDataParam(SYSTEM, MODEL, "sync", set(a, b), 0L, 0L, 0L);
        assertEquals("PS2 S2 org1", hit.get("name") + " " + hit.get("number") + " " + hit.get("orgName"));
        // Passing S2's id as the last argument leaves S2 out of the check, so org a alone clashes
        // with nothing.
        assertEquals("{}", PASyncDataParamHelper.validateSyncDataParam(SYSTEM, MODEL, "sync", set(a), 0L, 0L, s2).toString());
        // S3 holds org d but has the operation "other", so a "sync" check on d finds no clash.
        assertEquals("{}", PASyncDataParamHelper.validateSyncDataParam(SYSTEM, MODEL, "sync", set(d), 0L, 0L, 0L).toString());
    }

    @Test
    public void queryGivesOnlyEnabledParams() {
        long on = param("Q1", "1", "enabled-only");
        long off = param("Q2", "0", "enabled-only");
        // Querying by operation alone returns only Q1, because Q2 has enable "0".
        assertEquals(set(on), PASyncDataParamHelper.querySyncDataParam(null, "enabled-only").keySet());
        // Looking up the disabled Q2 by its id gives an empty map, not Q2.
        assertTrue(PASyncDataParamHelper.querySyncDataParam(off, null).isEmpty());
        assertEquals(set(on), PASyncDataParamHelper.querySyncDataParam(on, "").keySet());
    }
}
