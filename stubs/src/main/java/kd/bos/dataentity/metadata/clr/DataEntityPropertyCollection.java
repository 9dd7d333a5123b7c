/*
 * Stand-in for the platform's property collection of an entity type, in schema order.
 */
package kd.bos.dataentity.metadata.clr;

import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection implements Iterable<IDataEntityProperty> {
    private final Map<String, ? extends IDataEntityProperty> properties;

    public DataEntityPropertyCollection(Map<String, ? extends IDataEntityProperty> properties) {
        this.properties = properties;
    }

    public IDataEntityProperty get(String name) {
        return properties.get(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<IDataEntityProperty> iterator() {
        return (Iterator<IDataEntityProperty>) properties.values().iterator();
    }
}
