/*
 * Stand-in for the platform's base-data reference property.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name, String refEntity) {
        super(name, "ref", refEntity, null);
    }

    public String getBaseEntityId() {
        return getRefEntity();
    }
}
