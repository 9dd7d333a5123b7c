/*
 * Stand-in for the platform's transactions: a snapshot of the store that a rollback puts back.
 */
package kd.bos.db.tx;

import kd.bos.orm.impl.MemoryStore;

public class TX {
    public static TXHandle required() {
        return new TXHandle(MemoryStore.snapshot());
    }
}
