/*
 * Stand-in for the platform's object-relational mapper: counts records.
 */
package kd.bos.orm;

import kd.bos.orm.impl.MemoryStore;
import kd.bos.orm.query.QFilter;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public int count(String algoKey, String entityName, QFilter[] filters) {
        return MemoryStore.load(entityName, filters, null, 0, -1).size();
    }
}
