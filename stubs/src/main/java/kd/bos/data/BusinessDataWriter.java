/*
 * Stand-in for the platform's bulk writer of records of one type.
 */
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.impl.MemoryStore;

public class BusinessDataWriter {
    public static Object[] save(IDataEntityType type, Object[] dataEntities) {
        return MemoryStore.save(toRecords(dataEntities));
    }

    public static void update(IDataEntityType type, Object[] dataEntities) {
        MemoryStore.update(toRecords(dataEntities));
    }

    private static DynamicObject[] toRecords(Object[] dataEntities) {
        DynamicObject[] records = new DynamicObject[dataEntities.length];
        System.arraycopy(dataEntities, 0, records, 0, dataEntities.length);
        return records;
    }
}
