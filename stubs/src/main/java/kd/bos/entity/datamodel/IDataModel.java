/*
 * Stand-in for the platform's form data model: the record a form edits, with a current row per entry.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public interface IDataModel {

    MainEntityType getDataEntityType();

    DynamicObject getDataEntity();

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    int getEntryCurrentRowIndex(String entryKey);

    /** A header field's value, or an entry field's value on that entry's current row. */
    Object getValue(String key);

    /** Sets a header field, or an entry field on that entry's current row. */
    void setValue(String key, Object value);

    /** Sets a header field, or an entry field on the given row. */
    void setValue(String key, Object value, int rowIndex);
}
