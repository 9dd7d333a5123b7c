/*
 * Stand-in for the platform's save service: save inserts or replaces, update writes set properties.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryStore;

public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        return MemoryStore.save(dataEntities);
    }

    public static void update(DynamicObject[] dataEntities) {
        MemoryStore.update(dataEntities);
    }
}
