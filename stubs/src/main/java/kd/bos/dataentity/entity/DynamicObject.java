/*
 * Stand-in for the platform's data record: values by property, coerced to the property's kind.
 * A reference holds the referenced record's key and resolves it from the store when read.
 * An unset text field, or an unset reference to a text-keyed entity, holds blank text.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.KDBizException;
import kd.bos.orm.impl.MemoryStore;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, DynamicObject> refs = new HashMap<>();
    private final Set<String> changed = new HashSet<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (Object property : type.getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            Object initial = "ref".equals(p.getKind()) ? MemoryStore.toKey(p.getRefEntity(), null) : initial(p.getKind());
            if (initial != null) {
                values.put(p.getName(), initial);
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get(type.getPrimaryKey().getName());
    }

    public Object get(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            return getPath(name);
        }
        if ("ref".equals(p.getKind())) {
            return resolve(p);
        }
        if (p.isCollection()) {
            return getDynamicObjectCollection(name);
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p == null && name.endsWith("_id")) {
            p = type.getProperty(name.substring(0, name.length() - 3));
        }
        if (p == null) {
            throw new KDBizException("property " + name + " is not in " + type.getName());
        }
        if ("ref".equals(p.getKind())) {
            refs.remove(p.getName());
            if (value instanceof DynamicObject) {
                refs.put(p.getName(), (DynamicObject) value);
                value = ((DynamicObject) value).getPkValue();
            }
            value = MemoryStore.toKey(p.getRefEntity(), value);
        } else if (!p.isCollection()) {
            value = coerce(p.getKind(), value);
        }
        values.put(p.getName(), value);
        changed.add(p.getName());
    }

    public String getString(String name) {
        Object value = scalar(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = coerce("long", scalar(name));
        return value == null ? 0L : (Long) value;
    }

    public int getInt(String name) {
        Object value = coerce("int", scalar(name));
        return value == null ? 0 : (Integer) value;
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) coerce("decimal", scalar(name));
    }

    public Date getDate(String name) {
        return (Date) coerce("date", scalar(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p == null || !p.isCollection()) {
            throw new KDBizException(name + " is not an entry of " + type.getName());
        }
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection(p.getItemType()));
    }

    /** The stored form of a property: a reference's key, an entry's rows. For the store. */
    public Object getRaw(String name) {
        return values.get(name);
    }

    /** The properties set on this record since it was created or loaded. For the store. */
    public Set<String> getChanged() {
        return changed;
    }

    /** A deep copy, with nothing marked as set. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            copy.values.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    /** Puts a stored value as it is (a deep copy of rows), for the store. */
    public void putRaw(String name, Object value) {
        values.put(name, copyValue(value));
        refs.remove(name);
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getDynamicObjectType());
            for (DynamicObject row : rows) {
                copy.add(row.copy());
            }
            return copy;
        }
        return value;
    }

    private Object scalar(String name) {
        DynamicProperty p = type.getProperty(name);
        Object value = p != null && "ref".equals(p.getKind()) ? values.get(name) : get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value;
    }

    private Object getPath(String name) {
        if (name.endsWith("_id")) {
            DynamicProperty ref = type.getProperty(name.substring(0, name.length() - 3));
            if (ref != null && "ref".equals(ref.getKind())) {
                Object key = values.get(ref.getName());
                return key == null ? MemoryStore.toKey(ref.getRefEntity(), null) : key;
            }
        }
        int dot = name.indexOf('.');
        DynamicProperty head = dot > 0 ? type.getProperty(name.substring(0, dot)) : null;
        if (head == null) {
            throw new KDBizException("property " + name + " is not in " + type.getName());
        }
        String rest = name.substring(dot + 1);
        if ("ref".equals(head.getKind()) && "id".equals(rest)) {
            return values.get(head.getName());
        }
        Object value = get(head.getName());
        return value instanceof DynamicObject ? ((DynamicObject) value).get(rest) : null;
    }

    private DynamicObject resolve(DynamicProperty p) {
        DynamicObject ref = refs.get(p.getName());
        if (ref == null) {
            ref = MemoryStore.loadOne(p.getRefEntity(), values.get(p.getName()));
            if (ref != null) {
                refs.put(p.getName(), ref);
            }
        }
        return ref;
    }

    /** A new record's value of a kind, as a table column's default. */
    private static Object initial(String kind) {
        switch (kind) {
            case "long":
                return 0L;
            case "int":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            case "boolean":
                return Boolean.FALSE;
            case "text":
                return "";
            default:
                return null;
        }
    }

    /** The value in the form of a kind. */
    private static Object coerce(String kind, Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof String && ((String) value).trim().isEmpty() && !"text".equals(kind)) {
            value = null;
        }
        switch (kind) {
            case "long":
                return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(new BigDecimal(value.toString().trim()).longValue());
            case "int":
                return value == null ? null : value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(new BigDecimal(value.toString().trim()).intValue());
            case "decimal":
                return value == null || value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
            case "boolean":
                return value == null ? null : value instanceof Boolean ? value : Boolean.valueOf("true".equals(value.toString()) || "1".equals(value.toString()));
            case "date":
                if (value instanceof LocalDate) {
                    return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
                }
                return value instanceof Number ? new Date(((Number) value).longValue()) : value;
            case "multilang":
                return value == null || value instanceof LocaleString ? value : new OrmLocaleValue(value.toString());
            case "text":
                return value == null ? null : value.toString();
            default:
                return value;
        }
    }
}
