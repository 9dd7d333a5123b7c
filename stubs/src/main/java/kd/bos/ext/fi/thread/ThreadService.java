/*
 * Stand-in for the platform's thread service: one cached daemon pool per task type, named after it.
 */
package kd.bos.ext.fi.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

public class ThreadService {
    private static final Map<TaskType, ThreadPool> POOLS = new EnumMap<>(TaskType.class);

    static {
        for (TaskType type : TaskType.values()) {
            POOLS.put(type, ThreadPools.newCachedThreadPool(type.name()));
        }
    }

    public static <T> Future<T> submit(Callable<T> task, TaskType type, RequestContext requestContext) {
        return POOLS.get(type).submit(task, requestContext);
    }

    public static void execute(Runnable task, TaskType type, RequestContext requestContext) {
        POOLS.get(type).execute(task, requestContext);
    }
}
