/*
 * Checks the shared work task manager. Callables and runnables run on two named pools under a copy
 * of the caller's request context. Work tasks report their result, error and status events, and
 * cancelled tasks skip their job. A manager built with new hands back a future that completes once
 * its dispatcher runs the task.
 */
package kd.fi.pa.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.fi.pa.common.event.IWorkTaskStatusEvent;

public class IDataWorkTaskManagerTest {

    /** Logs its value and returns it; a null value makes the job fail. */
    static class StepTask extends IDataAbstractWorkTask<Integer> {
        final List<Integer> log;
        final Integer value;
        TaskGroupCondition condition;

        /**
         * The value also becomes the task name, so a null value gives the name "null".
         */
        StepTask(List<Integer> log, Integer value) {
            super(String.valueOf(value));
            this.log = log;
            this.value = value;
        }

        /**
         * Logs before the null check, so a failing step still appears in the log as null.
         */
        @Override
        protected Object doTaskJob() {
            log.add(value);
            if (value == null) {
                throw new IllegalStateException("step failed");
            }
            return value;
        }

        /**
         * Stored so tests can see whether a group handed its condition down.
         */
        @Override
        public void setTaskGroupCondition(TaskGroupCondition taskGroupCondition) {
            this.condition = taskGroupCondition;
        }
    }

    private final IDataWorkTaskManager manager = IDataWorkTaskManager.getInstance();

    @Test
    public void runsCallablesAndRunnablesOnPoolsWithContext() throws Exception {
        // The boolean picks the pool, as the name check below shows: false runs on PA_WORK_TASK,
        // true on PA_HELPER_TASK, once the trailing thread number is stripped.
        assertEquals(Integer.valueOf(42), manager.submit(() -> 6 * 7, false).get());
        assertEquals(Integer.valueOf(42), manager.submit(() -> 6 * 7, true).get());
        Callable<String> pool = () -> Thread.currentThread().getName().replaceAll("-\\d+$", "");
        assertEquals("PA_WORK_TASK", manager.submit(pool, false).get());
        assertEquals("PA_HELPER_TASK", manager.submit(pool, true).get());

        RequestContext mainContext = RequestContext.get();
        CompletableFuture<Object[]> seen = new CompletableFuture<>();
        // execute takes a runnable; the future captures the thread that ran it and the context it
        // saw.
        manager.execute(() -> seen.complete(new Object[] {Thread.currentThread(), RequestContext.get()}));
        Object[] threadAndContext = seen.get(10, TimeUnit.SECONDS);
        // The job runs on another thread, under a different context object that carries the same
        // current user.
        assertNotSame(Thread.currentThread(), threadAndContext[0]);
        assertNotSame(mainContext, threadAndContext[1]);
        assertEquals(mainContext.getCurrUserId(), ((RequestContext) threadAndContext[1]).getCurrUserId());
    }

    @Test
    public void workTaskReportsResultErrorAndStatus() throws Exception {
        List<IWorkTaskStatusEvent> events = new Vector<>();
        StepTask ok = new StepTask(new Vector<>(), 7);
        ok.setTaskStatusChangeListener((task, event) -> events.add(event));
        // The task's result is both the future's value and what getResult returns afterwards.
        assertEquals(Integer.valueOf(7), manager.submit(ok).get());
        assertEquals(Integer.valueOf(7), ok.getResult());
        assertTrue(ok.isDone());
        assertFalse(ok.isError());
        // A successful job emits STARTED then COMPLETED; the failing one below emits STARTED then
        // ERROR.
        assertEquals(Arrays.asList(IWorkTaskStatusEvent.STARTED, IWorkTaskStatusEvent.COMPLETED), events);

        events.clear();
        StepTask bad = new StepTask(new Vector<>(), null);
        bad.setTaskStatusChangeListener((task, event) -> events.add(event));
        Future<Integer> future = manager.submit(bad, true);
        try {
            future.get();
            fail();
        } catch (ExecutionException e) {
            // The step's own exception is the cause of the ExecutionException.
            assertEquals("step failed", e.getCause().getMessage());
        }
        assertTrue(bad.isError());
        assertTrue(bad.isDone());
        assertEquals(Arrays.asList(IWorkTaskStatusEvent.STARTED, IWorkTaskStatusEvent.ERROR), events);

        // a task with its own context runs under it in the helper pool too
        for (IDataWorkTaskManager each : Arrays.asList(manager, new IDataWorkTaskManager())) {
            // The listener completes with the user id current while the status event fires, so 77
            // shows the task's context was in force. The check runs for both the shared manager
            // and a fresh one.
            CompletableFuture<Long> user = new CompletableFuture<>();
            StepTask own = new StepTask(new Vector<>(), 8);
            own.setRequestContext(new RequestContext(77L));
            own.setTaskStatusChangeListener((task, event) -> user.complete(RequestContext.get().getCurrUserId()));
            assertEquals(Integer.valueOf(8), each.submit(own, true).get());
            assertEquals(Long.valueOf(77L), user.get());
        }
    }

    @Test
    public void cancelledTaskSkipsItsJob() throws Exception {
        List<Integer> log = new Vector<>();
        StepTask task = new StepTask(log, 3);
        // Cancelling before submission succeeds; the submitted task then yields null without
        // running its job, counts as done, and cannot be cancelled a second time.
        assertTrue(task.cancel());
        assertNull(manager.submit(task).get());
        assertTrue(log.isEmpty());
        assertTrue(task.isDone());
        assertFalse(task.cancel());
    }

    @Test
    public void queuedTaskFutureWaitsForTheDispatcher() throws Exception {
        // A manager made with new queues the task and returns an IDataFutureWrapper; the
        // ten-second timeout bounds the wait for dispatch.
        Future<Integer> future = new IDataWorkTaskManager().submit(new StepTask(new Vector<>(), 5));
        assertTrue(future instanceof IDataFutureWrapper);
        assertEquals(Integer.valueOf(5), future.get(10, TimeUnit.SECONDS));
        assertTrue(future.isDone());
    }
}
