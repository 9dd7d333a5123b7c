/*
 * Stand-in for the platform's dynamic entity type: the properties of an entity or of an entry row.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public void addProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
    }

    @Override
    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return new DataEntityPropertyCollection(properties);
    }

    public DynamicProperty getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    @Override
    public DynamicProperty getPrimaryKey() {
        return properties.get("id");
    }
}
