/*
 * Stand-in for the platform's database access: one increasing sequence of ids.
 */
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {
    private static final AtomicLong SEQUENCE = new AtomicLong(1_000_000L);

    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = SEQUENCE.incrementAndGet();
        }
        return ids;
    }
}
