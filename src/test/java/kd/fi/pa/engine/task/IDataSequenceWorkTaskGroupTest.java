/*
 * Checks that a sequence task group runs its sub tasks one after another and reports each result
 * to its processor with the step index. It also checks that the group stops at the first failure
 * and records started, completed and error counts in its condition. Sub tasks are the StepTask of
 * the manager test, which logs its value into a shared list.
 */
package kd.fi.pa.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.fi.pa.common.event.IWorkTaskStatusEvent;
import kd.fi.pa.engine.task.IDataWorkTaskManagerTest.StepTask;

public class IDataSequenceWorkTaskGroupTest {
    /**
     * Vectors, because steps and callbacks run on a pool thread when the group is submitted.
     */
    private final List<Integer> ran = new Vector<>();
    private final List<String> processed = new Vector<>();
    private final List<Exception> errors = new Vector<>();

    private IDataSequenceWorkTaskGroup<Object, StepTask, IWorkTaskStatusEvent> group(Integer... values) {
        // Built with a name, 1, a processor that records index:result, and an error handler that
        // collects exceptions.
        IDataSequenceWorkTaskGroup<Object, StepTask, IWorkTaskStatusEvent> group = new IDataSequenceWorkTaskGroup<>("group", 1,
                (index, step, result) -> processed.add(index + ":" + result), errors::add);
        for (Integer value : values) {
            group.addSubTask(new StepTask(ran, value));
        }
        return group;
    }

    /**
     * After the group ends, the counts must match and the condition must no longer be active.
     */
    private static void assertCounts(TaskGroupCondition condition, int started, int completed, int error) {
        assertEquals(started, condition.getStartedSubTaskCnt());
        assertEquals(completed, condition.getCompletedSubTaskCnt());
        assertEquals(error, condition.getErrorTerminiatedSubTaskCnt());
        assertFalse(condition.isActive());
    }

    @Test
    public void runsStepsInOrderWhenCalledOrSubmitted() throws Exception {
        IDataSequenceWorkTaskGroup<Object, StepTask, IWorkTaskStatusEvent> called = group(1, 2, 3);
        called.call();
        assertEquals(Arrays.asList(1, 2, 3), ran);
        assertEquals(Arrays.asList("0:1", "1:2", "2:3"), processed);
        assertCounts(called.taskGroupCondition, 3, 3, 0);

        ran.clear();
        processed.clear();
        // Submitted through the manager the order is the same; get waits until the whole group is
        // done.
        IDataWorkTaskManager.getInstance().submit(group(4, 5, 6)).get();
        assertEquals(Arrays.asList(4, 5, 6), ran);
        assertEquals(Arrays.asList("0:4", "1:5", "2:6"), processed);
    }

    @Test
    public void failingStepEndsTheGroup() {
        IDataSequenceWorkTaskGroup<Object, StepTask, IWorkTaskStatusEvent> group = group(1, null, 3);
        try {
            group.call();
            fail();
        } catch (KDBizException e) {
            assertEquals("step failed", e.getMessage());
        }
        // The null step runs and throws, so step 3 never starts: 2 started, 1 completed and 1
        // error. The step's IllegalStateException reaches the caller as a KDBizException with the
        // same message.
        assertEquals(Arrays.asList(1, null), ran);
        assertEquals(Arrays.asList("0:1"), processed);
        assertEquals(1, errors.size());
        assertCounts(group.taskGroupCondition, 2, 1, 1);
        assertTrue(group.taskGroupCondition.isWithError());
        assertTrue(group.isError());
    }

    @Test
    public void subTaskAddedWithReferenceSharesConditionAndContext() {
        IDataSequenceWorkTaskGroup<Object, StepTask, IWorkTaskStatusEvent> group = group();
        RequestContext context = new RequestContext(9L);
        group.setRequestContext(context);
        StepTask shared = new StepTask(ran, 1);
        StepTask plain = new StepTask(ran, 2);
        // With true, the sub task gets the group's condition and request context and is flagged to
        // update its reference; plain addSubTask leaves all three unset.
        group.addSubTask(shared, true);
        group.addSubTask(plain);
        assertSame(group.taskGroupCondition, shared.condition);
        assertSame(context, shared.getTenantRequestContext());
        assertTrue(shared.getUpdateReference());
        assertNull(plain.condition);
        assertNull(plain.getTenantRequestContext());
        assertFalse(plain.getUpdateReference());
    }
}
