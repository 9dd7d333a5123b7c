/*
 * Stand-in for the platform's property of a dynamic entity type. The kind is the schema's word:
 * text, long, int, decimal, date, boolean, multilang, ref, mulref or entry.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String kind;
    private final String refEntity;
    private final DynamicObjectType itemType;

    public DynamicProperty(String name, String kind, String refEntity, DynamicObjectType itemType) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    /** The entity a ref or mulref points at. */
    public String getRefEntity() {
        return refEntity;
    }

    /** The row type of an entry or mulref. */
    public DynamicObjectType getItemType() {
        return itemType;
    }

    public boolean isCollection() {
        return itemType != null;
    }

    @Override
    public Class<?> getPropertyType() {
        switch (kind) {
            case "long":
                return Long.class;
            case "int":
                return Integer.class;
            case "decimal":
                return BigDecimal.class;
            case "date":
                return Date.class;
            case "boolean":
                return Boolean.class;
            case "multilang":
                return ILocaleString.class;
            case "ref":
                return DynamicObject.class;
            case "mulref":
            case "entry":
                return DynamicObjectCollection.class;
            default:
                return String.class;
        }
    }

    public Object getValue(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }
}
