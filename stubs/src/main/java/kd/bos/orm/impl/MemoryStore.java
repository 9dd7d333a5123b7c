/*
 * Stand-in for the platform's database: one in-memory store per JVM, entity -> key -> record.
 * Loads hand out copies; only save, update and delete change the store. A field that names an
 * entry or a multi-select reference runs over one row per entry row, as a join would.
 */
package kd.bos.orm.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * Records sit in one static map per entity, keyed through toKey, and every public operation that
 * reads or writes that map is synchronized on the class. Queries, loads and deletes all run
 * through match: it gathers the fields that the select list, filters and order terms read, expands
 * each record into one row context per combination of entry rows those fields cross, keeps the
 * contexts the filters accept, then sorts them by the order terms. Refs are followed by looking
 * their raw value up in the referenced entity's table.
 */
public final class MemoryStore {
    private static Map<String, Map<Object, DynamicObject>> tables = new HashMap<>();

    private MemoryStore() {
    }

    /** A key in the form of the entity's primary key: text where blank means none, or a long where 0 means none. */
    public static Object toKey(String entity, Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if ("text".equals(EntityMetadataCache.getDataEntityType(entity).getPrimaryKey().getKind())) {
            return value == null ? "" : value.toString();
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : new BigDecimal(value.toString().trim()).longValue();
    }

    public static synchronized DynamicObject loadOne(String entity, Object key) {
        DynamicObject record = table(entity).get(toKey(entity, key));
        return record == null ? null : record.copy();
    }

    /** Inserts records whose key is not stored yet (a missing key gets a new id) and replaces the others. */
    public static synchronized DynamicObject[] save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            String entity = record.getDataEntityType().getName();
            String pk = record.getDataEntityType().getPrimaryKey().getName();
            if (isEmptyKey(record.getPkValue())) {
                record.set(pk, DB.genLongIds(entity, 1)[0]);
            }
            fillRowIds(record);
            table(entity).put(toKey(entity, record.getPkValue()), record.copy());
        }
        return records;
    }

    /** Writes the properties set on each record into the stored one; a record not stored is inserted. */
    public static synchronized void update(DynamicObject[] records) {
        for (DynamicObject record : records) {
            String entity = record.getDataEntityType().getName();
            DynamicObject stored = table(entity).get(toKey(entity, record.getPkValue()));
            if (stored == null) {
                save(new DynamicObject[]{record});
                continue;
            }
            fillRowIds(record);
            for (String name : record.getChanged()) {
                stored.putRaw(name, record.getRaw(name));
            }
        }
    }

    /** Deletes the matching records and gives their keys. */
    public static synchronized List<Object> delete(String entity, QFilter[] filters) {
        List<Object> keys = new ArrayList<>();
        for (Object[] match : match(entity, filters, null, false)) {
            DynamicObject record = (DynamicObject) match[0];
            keys.add(record.getPkValue());
            table(entity).remove(toKey(entity, record.getPkValue()));
        }
        return keys;
    }

    /** Copies of the records matching the filters, ordered, from start, at most limit (all when limit < 1). */
    public static synchronized List<DynamicObject> load(String entity, QFilter[] filters, String orderBy, int start, int limit) {
        List<Object[]> matches = match(entity, filters, orderBy, false);
        List<DynamicObject> records = new ArrayList<>();
        for (int i = Math.max(start, 0); i < matches.size() && (limit < 1 || records.size() < limit); i++) {
            records.add(((DynamicObject) matches.get(i)[0]).copy());
        }
        return records;
    }

    /** The values of the fields, one row per matching record and entry row; refs give their keys. */
    public static synchronized List<Object[]> query(String entity, String[] fields, QFilter[] filters, String orderBy, int top) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] match : match(entity, filters, orderBy, true, fields)) {
            if (top > 0 && rows.size() >= top) {
                break;
            }
            Object[] row = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                row[i] = value((DynamicObject) match[0], fields[i], rows(match), false);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The kind of a field's value in query results. */
    public static String kindOf(String entity, String field) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        String kind = "text";
        for (String segment : field.split("\\.")) {
            DynamicProperty p = type == null ? null : type.getProperty(segment);
            if (p == null && segment.endsWith("_id") && type != null) {
                p = type.getProperty(segment.substring(0, segment.length() - 3));
            }
            if (p == null) {
                throw new KDBizException("field " + field + " is not in " + entity);
            }
            kind = p.getKind();
            if ("ref".equals(kind)) {
                type = EntityMetadataCache.getDataEntityType(p.getRefEntity());
                kind = type.getPrimaryKey().getKind();
            } else {
                type = p.getItemType();
            }
        }
        return "multilang".equals(kind) ? "text" : kind;
    }

    public static synchronized Map<String, Map<Object, DynamicObject>> snapshot() {
        Map<String, Map<Object, DynamicObject>> copy = new HashMap<>();
        for (Map.Entry<String, Map<Object, DynamicObject>> table : tables.entrySet()) {
            Map<Object, DynamicObject> records = new LinkedHashMap<>();
            table.getValue().forEach((key, record) -> records.put(key, record.copy()));
            copy.put(table.getKey(), records);
        }
        return copy;
    }

    public static synchronized void restore(Map<String, Map<Object, DynamicObject>> snapshot) {
        tables = snapshot;
    }

    private static Map<Object, DynamicObject> table(String entity) {
        EntityMetadataCache.getDataEntityType(entity);
        return tables.computeIfAbsent(entity, key -> new LinkedHashMap<>());
    }

    private static boolean isEmptyKey(Object key) {
        return key == null || "".equals(key) || key instanceof Number && ((Number) key).longValue() == 0L;
    }

    private static void fillRowIds(DynamicObject record) {
        for (Object property : record.getDataEntityType().getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            if (!p.isCollection() || !(record.getRaw(p.getName()) instanceof DynamicObjectCollection)) {
                continue;
            }
            DynamicObjectCollection rows = (DynamicObjectCollection) record.getRaw(p.getName());
            for (int i = 0; i < rows.size(); i++) {
                DynamicObject row = rows.get(i);
                boolean added = isEmptyKey(row.getPkValue());
                if (added) {
                    row.set("id", DB.genLongIds(record.getDataEntityType().getName(), 1)[0]);
                }
                // a new row whose seq was not set gets its position; a seq the caller set is kept
                if (added && !row.getChanged().contains("seq") && row.getDataEntityType().getProperty("seq") != null) {
                    row.set("seq", i + 1);
                }
                fillRowIds(row);
            }
        }
    }

    /** Pairs of (record, entry rows by path) that match: every pair per record, or its first. */
    private static List<Object[]> match(String entity, QFilter[] filters, String orderBy, boolean everyRow, String... fields) {
        Set<String> used = new LinkedHashSet<>();
        for (String field : fields == null ? new String[0] : fields) {
            used.add(field);
        }
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    filter.collectFields(used);
                }
            }
        }
        List<String[]> orders = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String order : orderBy.split(",")) {
                String[] parts = order.trim().split("\\s+");
                orders.add(parts);
                used.add(parts[0]);
            }
        }
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        Set<String> paths = new LinkedHashSet<>();
        for (String field : used) {
            collectionPaths(type, field.trim(), paths);
        }
        List<Object[]> matches = new ArrayList<>();
        for (DynamicObject record : table(entity).values()) {
            for (Map<String, DynamicObject> rows : contexts(record, paths)) {
                if (matches(record, rows, filters)) {
                    matches.add(new Object[]{record, rows});
                    if (!everyRow) {
                        break;
                    }
                }
            }
        }
        Comparator<Object[]> comparator = null;
        for (String[] order : orders) {
            Comparator<Object[]> next = (a, b) -> compare(value((DynamicObject) a[0], order[0], rows(a), false),
                    value((DynamicObject) b[0], order[0], rows(b), false));
            if (order.length > 1 && "desc".equalsIgnoreCase(order[1])) {
                next = next.reversed();
            }
            comparator = comparator == null ? next : comparator.thenComparing(next);
        }
        if (comparator != null) {
            matches.sort(comparator);
        }
        return matches;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, DynamicObject> rows(Object[] match) {
        return (Map<String, DynamicObject>) match[1];
    }

    private static boolean matches(DynamicObject record, Map<String, DynamicObject> rows, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(field -> value(record, field.trim(), rows, false))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collectionPaths(DynamicObjectType type, String field, Set<String> paths) {
        String path = "";
        for (String segment : field.split("\\.")) {
            DynamicProperty p = type.getProperty(segment);
            if (p == null) {
                return;
            }
            path = path.isEmpty() ? segment : path + "." + segment;
            if (p.isCollection()) {
                paths.add(path);
                type = p.getItemType();
            } else if ("ref".equals(p.getKind())) {
                type = EntityMetadataCache.getDataEntityType(p.getRefEntity());
            } else {
                return;
            }
        }
    }

    /** Every choice of one row (or none, when empty) for each collection path. */
    private static List<Map<String, DynamicObject>> contexts(DynamicObject record, Set<String> paths) {
        List<Map<String, DynamicObject>> contexts = new ArrayList<>();
        contexts.add(new HashMap<>());
        for (String path : paths) {
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> context : contexts) {
                Object rows = value(record, path, context, true);
                if (rows instanceof DynamicObjectCollection && !((DynamicObjectCollection) rows).isEmpty()) {
                    for (DynamicObject row : (DynamicObjectCollection) rows) {
                        Map<String, DynamicObject> extended = new HashMap<>(context);
                        extended.put(path, row);
                        next.add(extended);
                    }
                } else {
                    Map<String, DynamicObject> extended = new HashMap<>(context);
                    extended.put(path, null);
                    next.add(extended);
                }
            }
            contexts = next;
        }
        return contexts;
    }

    /** A field's stored value on a record, walking refs and taking entry rows from the context. */
    private static Object value(DynamicObject record, String field, Map<String, DynamicObject> rows, boolean collection) {
        DynamicObject current = record;
        String path = "";
        String[] segments = field.split("\\.");
        for (int i = 0; i < segments.length; i++) {
            if (current == null) {
                return null;
            }
            String segment = segments[i];
            boolean last = i == segments.length - 1;
            DynamicObjectType type = current.getDataEntityType();
            DynamicProperty p = type.getProperty(segment);
            if (p == null && last && segment.endsWith("_id")) {
                p = type.getProperty(segment.substring(0, segment.length() - 3));
                if (p != null && "ref".equals(p.getKind())) {
                    return current.getRaw(p.getName());
                }
            }
            if (p == null) {
                throw new KDBizException("field " + field + " is not in " + record.getDataEntityType().getName());
            }
            path = path.isEmpty() ? segment : path + "." + segment;
            Object raw = current.getRaw(segment);
            if (p.isCollection()) {
                if (last) {
                    return collection ? raw : null;
                }
                current = rows.get(path);
            } else if ("ref".equals(p.getKind())) {
                boolean keyNext = i == segments.length - 2
                        && segments[i + 1].equals(EntityMetadataCache.getDataEntityType(p.getRefEntity()).getPrimaryKey().getName());
                if (last || keyNext) {
                    return raw;
                }
                current = table(p.getRefEntity()).get(raw);
            } else {
                return raw instanceof LocaleString ? raw.toString() : raw;
            }
        }
        return current;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
