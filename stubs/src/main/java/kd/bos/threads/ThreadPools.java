/*
 * Stand-in for the platform's thread pool factory: pools of daemon threads named after the pool.
 */
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;

public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name) {
        return new ExecutorThreadPool(Executors.newCachedThreadPool(daemonThreads(name)));
    }

    public static ThreadPool newFixedThreadPool(String name, int nThreads) {
        return new ExecutorThreadPool(Executors.newFixedThreadPool(nThreads, daemonThreads(name)));
    }

    private static ThreadFactory daemonThreads(String name) {
        AtomicInteger count = new AtomicInteger();
        return task -> {
            Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    private static class ExecutorThreadPool implements ThreadPool {
        private final ExecutorService executor;

        ExecutorThreadPool(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public void execute(Runnable task) {
            execute(task, RequestContextCreator.createForThreadPool());
        }

        @Override
        public void execute(Runnable task, RequestContext requestContext) {
            executor.execute(() -> {
                RequestContext.set(requestContext);
                try {
                    task.run();
                } finally {
                    RequestContext.set(null);
                }
            });
        }

        @Override
        public <T> Future<T> submit(Callable<T> task, RequestContext requestContext) {
            return executor.submit(() -> {
                RequestContext.set(requestContext);
                try {
                    return task.call();
                } finally {
                    RequestContext.set(null);
                }
            });
        }
    }
}
