/*
 * Replaces each submit and execute entry point of the base manager by calls to ThreadService.
 * PA_HELPER_TASK is used for helper-thread requests and PA_WORK_TASK for the rest. None of these
 * overrides feeds the inherited waiting queue, so the dispatcher's running limit does not apply to
 * them. Plain Runnables and Callables are wrapped in RunnableWorkTaskWrapper, and IDataWorkTask
 * instances are submitted as they are, after their context is set.
 */
package kd.fi.pa.engine.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.ext.fi.thread.TaskType;
import kd.bos.ext.fi.thread.ThreadService;

/**
 * 基于ThreadService提交任务的任务管理器
 *
 */
public class PAWorkTaskManager extends IDataWorkTaskManager {


    @Override
    public <T> Future<T> submit(Callable<T> workTask, RequestContext requestContext, boolean helperThread) {
        if(requestContext==null) {
            requestContext = RequestContextCreator.createForThreadPool();
        }
        if (helperThread) {
            return ThreadService.submit(new RunnableWorkTaskWrapper(workTask, null), TaskType.PA_HELPER_TASK, requestContext);
        }else{
            return ThreadService.submit(new RunnableWorkTaskWrapper(workTask, null), TaskType.PA_WORK_TASK, requestContext);
        }
    }

    @Override
    public <T> Future<T> submit(IDataWorkTask<T> workTask, RequestContext requestContext) {
        if(requestContext==null) {
            requestContext = RequestContextCreator.createForThreadPool();
        }
        // The resolved context is written into the task as well as passed to ThreadService, so
        // both see the same one.
        workTask.setRequestContext(requestContext);
        // With a null context a new one replaces the task's own. For example, submit(task) passes
        // null, so a task's existing tenant context is not kept on this path.
        return ThreadService.submit(workTask, TaskType.PA_WORK_TASK,requestContext);
    }

    @Override
    public <T> Future<T> submit(IDataWorkTask<T> workTask, boolean helperThread) {
        if (helperThread) {
            // A helper submission keeps the task's own context, or gets a fresh one if it has none.
            RequestContext requestContext = workTask.getTenantRequestContext() != null ? workTask.getTenantRequestContext() : RequestContextCreator.createForThreadPool();
            workTask.setRequestContext(requestContext);
            return ThreadService.submit(workTask, TaskType.PA_HELPER_TASK,requestContext);
        } else {
            // Non-helper submissions pass null, so the task's own context is replaced by a new one
            // here, unlike the helper branch.
            return this.submit(workTask, null);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> workTask, boolean helperThread) {
        return this.submit( workTask, null,helperThread);
    }

    @Override
    public <T> Future<T> submit(IDataWorkTask<T> workTask) {
        return this.submit(workTask, null);
    }

    @Override
    public void execute(IDataWorkTask<?> workTask, RequestContext requestContext, boolean helperThread) {
        if(requestContext==null) {
            requestContext = RequestContextCreator.createForThreadPool();
        }
        // The task's own context is overwritten in all cases; execute(task) reaches here with
        // null, so it always runs under a new thread-pool context.
        workTask.setRequestContext(requestContext);
        if (helperThread) {
            ThreadService.execute(workTask, TaskType.PA_HELPER_TASK,requestContext);
        } else {
            ThreadService.execute(workTask, TaskType.PA_WORK_TASK,requestContext);
        }

    }

    @Override
    public void execute(Runnable workTask, RequestContext requestContext) {
        // The Runnable is wrapped so that it can take the IDataWorkTask path, and it always runs
        // as a non-helper task.
        execute(new RunnableWorkTaskWrapper(workTask, null), requestContext,false);
    }

    @Override
    public void execute(IDataWorkTask<?> workTask, boolean helperThread) {
        this.execute(workTask, null, helperThread);
    }
    @Override
    public void execute(IDataWorkTask<?> workTask) {
        this.execute(workTask, false);
    }

    @Override
    public void execute(Runnable workTask) {
        this.execute(workTask, null);
    }

}
