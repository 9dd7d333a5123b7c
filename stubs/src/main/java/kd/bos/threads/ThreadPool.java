/*
 * Stand-in for the platform's thread pool: runs tasks, each with a request context set on its thread.
 */
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

public interface ThreadPool {

    /** Runs the task with a copy of the caller's context. */
    void execute(Runnable task);

    void execute(Runnable task, RequestContext requestContext);

    <T> Future<T> submit(Callable<T> task, RequestContext requestContext);
}
