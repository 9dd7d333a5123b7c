/*
 * Checks DataProcessDTO parsing of sync parameters in two ways. Batch parsing resolves period
 * parameters through the model's period dimension and its period type. Each date range code is
 * mapped to a start and end date. Dates are local midnights, so they compare equal to the parsed
 * values.
 */
package kd.fi.pa.dto;

import static kd.fi.pa.TestStore.id;
import static kd.fi.pa.TestStore.record;
import static kd.fi.pa.TestStore.row;
import static kd.fi.pa.TestStore.save;
import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

public class DataProcessDTOTest {

    /**
     * Start of the given day in the system time zone, as a Date.
     */
    static Date day(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Offsets count days from today; negative means past.
     */
    static Date day(int offset) {
        return day(LocalDate.now().plusDays(offset));
    }

    /**
     * Saves a one-day period of the given type, starting and ending on the same date.
     */
    private static long period(long type, Date date, boolean adjust) {
        return id(save("bd_period", "periodtype", type, "begindate", date, "enddate", date, "isadjustperiod", adjust));
    }

    @Test
    public void batchParsesPeriodAndDateParams() {
        long type = id(save("bd_period_type"));
        // A period of another type and an adjusting period, both dated today, are decoys: only
        // current may be picked.
        period(id(save("bd_period_type")), day(0), false);
        period(type, day(0), true);
        long current = period(type, day(0), false);
        long lastMonth = period(type, day(LocalDate.now().minusMonths(1)), false);
        DynamicObject model = record("pa_analysismodel");
        // This necessary period dimension ties the model to period type `type`, which is why the
        // other type's period is not picked.
        row(model, "dimension_entry", "necessity_dim", "1", "dimension",
                id(save("pa_dimension", "dimensiontype", "1", "typefield", "periodtype", "group", type)));
        long modelId = id(save(model));
        long org = id(save("bos_org", "number", "o1"));
        DynamicObject now = record("pa_syncdataparam", "model", modelId, "timetype", "2", "periodbasedata", "bd_period", "periodoffset", "0");
        row(now, "org", "fbasedataid", org);
        // Offset 1 moves one period back, which must be last month's period of the same type.
        DynamicObject before = record("pa_syncdataparam", "model", modelId, "timetype", "2", "periodbasedata", "bd_period", "periodoffset", "1");
        // This record has no model; daterange 4 on day -40 gives day -40 to day -39.
        DynamicObject equalDay = record("pa_syncdataparam", "timetype", "1", "daterange", "4", "date", day(-40));

        List<DataProcessDTO> dtos = DataProcessDTO.batchParseSyncDataParam(Arrays.asList(now, before, equalDay));
        assertEquals(Collections.singleton(current), dtos.get(0).getPeriodIdSet());
        assertEquals(Collections.singleton(org), dtos.get(0).getOrgIdSet());
        assertEquals(modelId, (long) dtos.get(0).getAnalysisModelId());
        assertEquals(Collections.singleton(lastMonth), dtos.get(1).getPeriodIdSet());
        assertEquals(Arrays.asList(day(-40), day(-39)), Arrays.asList(dtos.get(2).getStartDate(), dtos.get(2).getEndDate()));
    }

    @Test
    public void dateRangesGiveHalfOpenWindows() {
        // Each row is daterange code, count, expected start and expected end, while every record
        // carries range -40 to -38 and date -40. Ends are exclusive: code 3 gives -40 to -37, code
        // 5 starts after the date, code 6 ends on it, and code 1 with count 3 covers the three
        // days before today.
        Object[][] cases = {
            {"1", 0, day(0), day(1)}, {"1", 3, day(-3), day(0)},
            {"2", 0, null, day(1)}, {"2", 3, null, day(-2)},
            {"3", 0, day(-40), day(-37)}, {"5", 0, day(-39), null}, {"6", 0, null, day(-40)}};
        for (Object[] c : cases) {
            DataProcessDTO dto = DataProcessDTO.parseSyncDataParam(record("pa_syncdataparam", "timetype", "1", "daterange", c[0], "count", c[1],
                    "range_startdate", day(-40), "range_enddate", day(-38), "date", day(-40)));
            assertEquals(c[0] + "/" + c[1], Arrays.asList(c[2], c[3]), Arrays.asList(dto.getStartDate(), dto.getEndDate()));
        }
    }
}
