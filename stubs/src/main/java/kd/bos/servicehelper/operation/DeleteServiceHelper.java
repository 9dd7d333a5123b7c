/*
 * Stand-in for the platform's delete service.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.impl.MemoryStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) {
        return MemoryStore.delete(entityName, filters).size();
    }

    public static int delete(IDataEntityType type, Object[] pks) {
        return delete(type.getName(), new QFilter(type.getPrimaryKey().getName(), "in", pks).toArray());
    }
}
