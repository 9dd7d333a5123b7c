/*
 * Stand-in for the platform's multi-select base-data property: rows holding fbasedataid.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty {
    public MulBasedataProp(String name, String refEntity, DynamicObjectType itemType) {
        super(name, "mulref", refEntity, itemType);
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return getItemType();
    }
}
