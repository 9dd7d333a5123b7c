/*
 * Runs its sub-tasks one at a time, in the order they were added, on the thread that drives the
 * group. Steps are queued by addSubTask, which also wakes any thread waiting on the queue's
 * monitor. getNextSubTask takes them off the front of the queue. processSubTask calls each step
 * directly and wraps any failure in a KDBizException. Each result goes to the optional result
 * processor, while the value the group returns stays the inherited taskResult.
 */
package kd.fi.pa.engine.task;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Future;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.pa.common.event.IWorkTaskStatusEvent;
import kd.fi.pa.common.listener.IExceptionListener;
import kd.fi.pa.model.impl.ThreeValueTuple;

/**
 * 串行执行子任务的任务组
 *
 */
public class IDataSequenceWorkTaskGroup<TASK_RESULT, TASK_STEP extends Callable, TASK_STATUS extends IWorkTaskStatusEvent>
		extends IDataAbstractWorkGroupMainTask<TASK_RESULT, TASK_STEP, TASK_STATUS> {
	private static final Log logger = LogFactory.getLog(IDataSequenceWorkTaskGroup.class);

	// 待执行任务队列
	protected ConcurrentLinkedDeque<TASK_STEP> waitingTaskQueue = new ConcurrentLinkedDeque<>();
	// 处理子任务计算结果的方法
	protected IWorkTaskResultProcessor<TASK_STEP> processTaskResultFunc;
	// 当前工作子任务信息，同一时刻只保存一个子任务
	protected ThreeValueTuple<TASK_STEP, Boolean, Boolean> currentWorkTaskInfo = new ThreeValueTuple<>(null, Boolean.TRUE, Boolean.FALSE);

	public IDataSequenceWorkTaskGroup(Serializable taskKey, Serializable version, IWorkTaskResultProcessor<TASK_STEP> processTaskResultFunc,
			IExceptionListener exceptionListener) {
		super(taskKey, version, exceptionListener);
		this.processTaskResultFunc = processTaskResultFunc;
	}

	public IDataSequenceWorkTaskGroup(Serializable taskKey, Serializable version, IWorkTaskResultProcessor<TASK_STEP> processTaskResultFunc) {
		this(taskKey, version, processTaskResultFunc, null);
	}

	public void addSubTask(TASK_STEP subWorkTask) {
		addSubTask(subWorkTask, false);
	}

	/**
	 * A null task is ignored. When updateReference is true, only IDataWorkTask instances get their
	 * reference updated; other Callables are queued as they are.
	 */
	public void addSubTask(TASK_STEP subWorkTask, boolean updateReference) {
		if (subWorkTask != null) {
			if (updateReference && subWorkTask instanceof IDataWorkTask) {
				this.updateSubTaskReference((IDataWorkTask) subWorkTask);
			}

			// The task is added before the notify, so a thread woken on the queue finds it there.
			waitingTaskQueue.add(subWorkTask);
			synchronized (waitingTaskQueue) {
				waitingTaskQueue.notifyAll();
			}
		}
	}

	@Override
	protected TASK_RESULT processTaskResult(int taskIndex, TASK_STEP task, Object currentTaskResult) {
		if (processTaskResultFunc != null) {
			// The processor's return value is not kept; only its side effects count.
			processTaskResultFunc.processWorkTaskResult(taskIndex, task, currentTaskResult);
		}
		return taskResult;
	}

	@Override
	public ThreeValueTuple<TASK_STEP, Boolean, Boolean> getNextSubTask() {
		TASK_STEP taskStep = waitingTaskQueue.poll();
		if (taskStep != null) {
			// Returns the shared tuple, so a caller must read the key before asking for the next
			// step.
			this.currentWorkTaskInfo.setKey(taskStep);
			return currentWorkTaskInfo;
		}
		return null;
	}

	@Override
	public boolean hasSubTask() {
		return !waitingTaskQueue.isEmpty();
	}

	@Override
	protected Future processSubTask(TASK_STEP subWorkTask) {
		if (subWorkTask == null) {
			return null;
		}

		try {
			// Runs synchronously on the calling thread, so no Future exists and null is returned
			// on success as well.
			subWorkTask.call();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new KDBizException(e, new ErrorCode("", e.getMessage()));
		}
		return null;
	}
}
