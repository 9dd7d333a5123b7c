/*
 * Stand-in for the platform's query service: plain rows of the selected fields from the store.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.ListDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.impl.MemoryStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        String[] fields = fields(selectFields);
        DynamicObjectType type = new DynamicObjectType(entityName);
        for (String field : fields) {
            type.addProperty(new DynamicProperty(field, MemoryStore.kindOf(entityName, field), null, null));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(type);
        for (Object[] row : MemoryStore.query(entityName, fields, filters, orderBys, 0)) {
            DynamicObject record = new DynamicObject(type);
            for (int i = 0; i < fields.length; i++) {
                record.putRaw(fields[i], row[i]);
            }
            result.add(record);
        }
        return result;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = query(entityName, selectFields, filters);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The algoKey argument is ignored in this stub, while the platform uses it to name the data
     * set it returns.
     */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        String[] fields = fields(selectFields);
        return new ListDataSet(fields, MemoryStore.query(entityName, fields, filters, orderBys, top));
    }

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int limit) {
        List<Object> keys = new ArrayList<>();
        for (DynamicObject record : MemoryStore.load(entityName, filters, orderBys, 0, limit)) {
            keys.add(record.getPkValue());
        }
        return keys;
    }

    private static String[] fields(String selectFields) {
        String[] fields = selectFields.split(",");
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }
        return fields;
    }
}
