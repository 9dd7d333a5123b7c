/*
 * Stand-in for the platform's form data model: a plain model over one record, with a settable current row per entry.
 */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public class DataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return (MainEntityType) dataEntity.getDataEntityType();
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        return dataEntity.getDynamicObjectCollection(entryKey).get(rowIndex);
    }

    /** The entry's current row; the first row until one is set. */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public Object getValue(String key) {
        return owner(key, -1).get(key);
    }

    /** A header field's value, or an entry field's value on the given row. */
    public Object getValue(String key, int rowIndex) {
        return owner(key, rowIndex).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        owner(key, -1).set(key, value);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        owner(key, rowIndex).set(key, value);
    }

    /**
     * The record holding the field: the header when it has the field, else the row of the entry that has it
     * (the entry's current row for a negative index).
     */
    private DynamicObject owner(String key, int rowIndex) {
        if (dataEntity.getDataEntityType().getProperty(key) != null) {
            return dataEntity;
        }
        for (IDataEntityProperty property : dataEntity.getDataEntityType().getProperties()) {
            if (property.getPropertyType() == DynamicObjectCollection.class) {
                DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(property.getName());
                if (rows.getDynamicObjectType().getProperty(key) != null) {
                    return rows.get(rowIndex < 0 ? getEntryCurrentRowIndex(property.getName()) : rowIndex);
                }
            }
        }
        // No entry has it either: the header reports the unknown field.
        return dataEntity;
    }
}
