package kd.fi.pa;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Seeds records through the platform's save service, as a host would.
 */
public final class TestStore {
    private TestStore() {
    }

    /** A new record of the entity with the given name/value pairs, not saved. */
    public static DynamicObject record(String entity, Object... values) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entity), values);
    }

    /** Saves a new record of the entity with the given name/value pairs. */
    public static DynamicObject save(String entity, Object... values) {
        return save(record(entity, values));
    }

    public static DynamicObject save(DynamicObject record) {
        // The saved record is returned, so callers can read its primary key.
        return SaveServiceHelper.save(new DynamicObject[]{record})[0];
    }

    /** Adds a row with the given name/value pairs to an entry (or multi-select field) of a record. */
    public static DynamicObject row(DynamicObject record, String entry, Object... values) {
        DynamicObjectCollection rows = record.getDynamicObjectCollection(entry);
        // The row takes the entry's own row type, so it carries that entry's fields.
        DynamicObject row = fill(new DynamicObject(rows.getDynamicObjectType()), values);
        rows.add(row);
        return row;
    }

    /**
     * Saves an analysis model of the given table number: dimensions org (bos_org), period (bd_period) and customer (text);
     * measures amount and cumamount, the running sum of amount by period within a period year.
     */
    public static DynamicObject salesModel(String table) {
        // These are saved first so the dimensionsource values below name existing bos_entity
        // records.
        save("bos_entity", "id", "bos_org", "number", "bos_org");
        save("bos_entity", "id", "bd_period", "number", "bd_period");
        long period = id(save("pa_dimension", "number", "period", "dimensiontype", "1", "dimensionsource", "bd_period"));
        long amount = id(save("pa_measure", "number", "amount", "measuretype", "1"));
        DynamicObject model = record("pa_analysismodel", "tablenumber", table);
        row(model, "dimension_entry", "dimension", id(save("pa_dimension", "number", "org", "dimensiontype", "1", "dimensionsource", "bos_org")));
        // Period is the second entry, and getAllDim() keeps this entry order.
        row(model, "dimension_entry", "dimension", period);
        row(model, "dimension_entry", "dimension", id(save("pa_dimension", "number", "customer", "dimensiontype", "3")));
        row(model, "measure_entry", "measure", amount);
        // cumamount points back to the amount measure and period dimension saved above, which is
        // why their ids are kept.
        row(model, "measure_entry", "measure", id(save("pa_measure", "number", "cumamount", "measuretype", "2", "aggregationtype", "1",
                "measure", amount, "dimension", period, "dimensionattrnb", "periodyear")));
        return save(model);
    }

    public static long id(DynamicObject record) {
        // The cast fails for records whose key is not a Long.
        return (Long) record.getPkValue();
    }

    private static DynamicObject fill(DynamicObject record, Object[] values) {
        // Values are name/value pairs, so an odd count throws on the last name.
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        return record;
    }
}
