/*
 * Stand-in for the platform's transaction handle: closing it after markRollback restores the store.
 */
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.MemoryStore;

public class TXHandle implements AutoCloseable {
    private final Map<String, Map<Object, DynamicObject>> snapshot;
    private boolean rollback;

    TXHandle(Map<String, Map<Object, DynamicObject>> snapshot) {
        this.snapshot = snapshot;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            MemoryStore.restore(snapshot);
        }
    }
}
