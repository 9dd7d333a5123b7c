/*
 * Stand-in for the platform's business data service: whole records from the store, as copies.
 * The selected properties only narrow what the caller reads, so whole records are handed out.
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.impl.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        return MemoryStore.loadOne(type.getName(), pk);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return MemoryStore.loadOne(entityName, pk);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> records = MemoryStore.load(entityName, filters, null, 0, 1);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * No cache stands in front of the store in this stub, so each FromCache call here reads the
     * store afresh, unlike the platform, which may answer from its cache.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return MemoryStore.loadOne(entityName, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return MemoryStore.loadOne(entityName, pk);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadSingle(entityName, selectProperties, filters);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return loadFromCache(pks, type.getName()).values().toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return MemoryStore.load(entityName, filters, null, 0, -1).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy, int pageIndex, int pageSize) {
        return MemoryStore.load(entityName, filters, orderBy, pageIndex * pageSize, pageSize).toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
        Map<Object, DynamicObject> records = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject record = MemoryStore.loadOne(entityName, pk);
            if (record != null) {
                records.put(record.getPkValue(), record);
            }
        }
        return records;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        return loadFromCache(entityName, null, filters, null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadFromCache(entityName, selectProperties, filters, null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        Map<Object, DynamicObject> records = new LinkedHashMap<>();
        for (DynamicObject record : MemoryStore.load(entityName, filters, orderBy, 0, -1)) {
            records.put(record.getPkValue(), record);
        }
        return records;
    }
}
