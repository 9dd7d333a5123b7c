/*
 * Checks how DataExtractingDTO.parseSyncDataParam reads a sync parameter record. With time type 2
 * it yields the period ids chosen in the entry that matches the period base data; with time type 1
 * it yields a date filter that is half open, or none.
 */
package kd.fi.pa.dto;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;
import static kd.fi.pa.dto.DataProcessDTOTest.day;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DataExtractingDTOTest {

    /**
     * Tests the filter once per offset against the date that many days from today, with a field
     * reader that returns that date for any field.
     */
    private static boolean[] matches(QFilter filter, int... offsets) {
        boolean[] result = new boolean[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            Date date = day(offsets[i]);
            result[i] = filter.test(field -> date);
        }
        return result;
    }

    @Test
    public void periodParamGivesTheChosenPeriodsOfItsBaseData() {
        // Two bd_period ids go into accountperiod and one pa_analysisperiod id into
        // analysisperiod, so the chosen base data decides which entry supplies the ids.
        long p1 = id(save("bd_period")), p2 = id(save("bd_period")), analysis = id(save("pa_analysisperiod"));
        DynamicObject param = record("pa_syncdataparam", "timetype", "2", "periodbasedata", "bd_period");
        row(param, "accountperiod", "fbasedataid", p1);
        row(param, "accountperiod", "fbasedataid", p2);
        row(param, "analysisperiod", "fbasedataid", analysis);
        DataExtractingDTO dto = DataExtractingDTO.parseSyncDataParam(param);
        assertEquals(new HashSet<>(Arrays.asList(p1, p2)), new HashSet<>(Arrays.asList(dto.getPeriodIds())));
        // The filter built from the ids matches p2 but not the analysis period's id.
        assertArrayEquals(new boolean[]{true, false}, new boolean[]{dto.getPeriodQFilter("period").test(f -> p2), dto.getPeriodQFilter("period").test(f -> analysis)});
        // Pointing periodbasedata at pa_analysisperiod makes the same record yield only the
        // analysisperiod id.
        param.set("periodbasedata", "pa_analysisperiod");
        assertArrayEquals(new Long[]{analysis}, DataExtractingDTO.parseSyncDataParam(param).getPeriodIds());
    }

    @Test
    public void dateParamGivesAHalfOpenFilterOrNone() {
        DynamicObject param = record("pa_syncdataparam", "timetype", "1", "daterange", "4", "date", day(-40));
        DataExtractingDTO dto = DataExtractingDTO.parseSyncDataParam(param);
        // With daterange 4 and a date 40 days back, only that day matches: day -41 and day -39
        // both fail, i.e. the window is day -40 up to but excluding day -39.
        assertArrayEquals(new boolean[]{false, true, false}, matches(dto.getPeriodQFilter("bizdate"), -41, -40, -39));
        // A date parameter carries no period ids: the array is empty, not null.
        assertEquals(0, dto.getPeriodIds().length);
        param.set("daterange", "2");
        // Daterange 2 leaves the start open: 1000 days back and today match, tomorrow does not.
        assertArrayEquals(new boolean[]{true, true, false}, matches(DataExtractingDTO.parseSyncDataParam(param).getPeriodQFilter("bizdate"), -1000, 0, 1));
        param.set("daterange", "");
        // An empty daterange gives no filter at all, so callers must handle null.
        assertNull(DataExtractingDTO.parseSyncDataParam(param).getPeriodQFilter("bizdate"));
    }
}
