package kd.fi.pa.engine.task;

import java.io.Serializable;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.fi.pa.common.event.IWorkTaskStatusChangeListener;
import kd.fi.pa.common.event.IWorkTaskStatusEvent;
import kd.fi.pa.common.event.NotifyEvent;

/**
 * 工作任务抽象类，子类在doTaskJob中完成具体工作
 *
 */
public abstract class IDataAbstractWorkTask<V> implements IDataWorkTask<V> {

	protected final Serializable taskKey;
	protected final String taskUUId = UUID.randomUUID().toString();
	protected RequestContext requestContext;
	protected IWorkTaskStatusChangeListener workTaskStatusChangeListener;
	protected V result;
	/**
	 * These flags are volatile so that a cancel on another thread is seen by call.
	 */
	protected volatile boolean done;
	protected volatile boolean error;
	protected volatile boolean cancelled;
	protected boolean updateReference;
	// 正在执行任务的线程，用于取消时中断
	private volatile Thread runner;

	public IDataAbstractWorkTask(Serializable taskKey) {
		this.taskKey = taskKey;
	}

	/**
	 * 任务的具体工作，返回值即任务结果
	 */
	protected abstract Object doTaskJob();

	/**
	 * A task cancelled before it starts skips its job. An exception from the job marks the task
	 * as in error and propagates; either way the task is done afterwards.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public V call() {
		// runner is set before STARTED fires, so a cancel made from the listener can already
		// interrupt this thread.
		runner = Thread.currentThread();
		fireStatusChange(IWorkTaskStatusEvent.STARTED);
		try {
			// cancelled is checked only once here. A task cancelled before this point keeps a null
			// result.
			if (!cancelled) {
				result = (V) doTaskJob();
			}
			return result;
		} catch (Throwable e) {
			error = true;
			throw e;
		} finally {
			runner = null;
			// runner is cleared so a late cancel cannot interrupt whatever the thread runs next.
			// done is set before the final event so the listener sees isDone true.
			done = true;
			// An error wins over a cancel. A task cancelled while running that then ends normally
			// reports CANCELLED.
			fireStatusChange(error ? IWorkTaskStatusEvent.ERROR
					: cancelled ? IWorkTaskStatusEvent.CANCELLED : IWorkTaskStatusEvent.COMPLETED);
		}
	}

	@Override
	public void run() {
		// The result is discarded, and an exception from the job still propagates.
		call();
	}

	protected void fireStatusChange(IWorkTaskStatusEvent statusEvent) {
		if (workTaskStatusChangeListener != null) {
			workTaskStatusChangeListener.onStatusChange(this, statusEvent);
		}
	}

	@Override
	public Serializable getTaskKey() {
		return taskKey;
	}

	@Override
	public String getTaskUUId() {
		return taskUUId;
	}

	@Override
	public void setTaskStatusChangeListener(IWorkTaskStatusChangeListener workTaskStatusChangeListener) {
		this.workTaskStatusChangeListener = workTaskStatusChangeListener;
	}

	@Override
	public V getResult() {
		return result;
	}

	/**
	 * A finished task cannot be cancelled. A running one is interrupted only when allowed.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (done) {
			return false;
		}
		cancelled = true;
		Thread runningThread = runner;
		if (mayInterruptIfRunning && runningThread != null) {
			runningThread.interrupt();
		}
		return true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isError() {
		return error;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	/**
	 * Outside events do not concern a plain task; a task that reacts to them overrides this.
	 */
	@Override
	public void notifiyEvent(NotifyEvent notifyEvent) {
	}

	@Override
	public RequestContext getTenantRequestContext() {
		return requestContext;
	}

	@Override
	public void setRequestContext(RequestContext requestContext) {
		this.requestContext = requestContext;
	}

	@Override
	public void setUpdateReference(boolean hasReference) {
		this.updateReference = hasReference;
	}

	@Override
	public boolean getUpdateReference() {
		return updateReference;
	}
}
