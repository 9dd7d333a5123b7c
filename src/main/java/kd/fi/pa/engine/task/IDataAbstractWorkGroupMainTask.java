/*
 * Runs its sub-tasks one at a time as its own job. Each is pulled with getNextSubTask, started by
 * processSubTask and waited on, and its result is folded into taskResult by processTaskResult. The
 * shared TaskGroupCondition counts started, completed and failed sub-tasks and is set inactive
 * whenever the loop ends. updateSubTaskReference gives a sub-task the same condition and the
 * group's request context.
 */
package kd.fi.pa.engine.task;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.fi.pa.common.event.IWorkTaskStatusEvent;
import kd.fi.pa.common.listener.IExceptionListener;
import kd.fi.pa.model.impl.ThreeValueTuple;

/**
 * 任务组主任务，依次取出子任务执行并处理其计算结果
 *
 */
public abstract class IDataAbstractWorkGroupMainTask<TASK_RESULT, TASK_STEP extends Callable, TASK_STATUS extends IWorkTaskStatusEvent>
		extends IDataAbstractWorkTask<TASK_RESULT> {

	// 任务组版本
	protected Serializable version;
	// 任务组计算结果
	protected TASK_RESULT taskResult;
	// 任务组状态
	protected TaskGroupCondition taskGroupCondition = new TaskGroupCondition();
	// 异常监听器
	protected IExceptionListener exceptionListener;

	public IDataAbstractWorkGroupMainTask(Serializable taskKey, Serializable version, IExceptionListener exceptionListener) {
		super(taskKey);
		this.version = version;
		this.exceptionListener = exceptionListener;
	}

	/**
	 * 处理子任务计算结果，返回任务组当前的计算结果
	 */
	protected abstract TASK_RESULT processTaskResult(int taskIndex, TASK_STEP task, Object currentTaskResult);

	/**
	 * 取下一个子任务，没有时返回null
	 */
	public abstract ThreeValueTuple<TASK_STEP, Boolean, Boolean> getNextSubTask();

	public abstract boolean hasSubTask();

	/**
	 * 执行子任务，返回null时子任务的结果取自其getResult()
	 */
	protected abstract Future processSubTask(TASK_STEP subWorkTask);

	/**
	 * 子任务共用任务组的状态与上下文
	 */
	protected void updateSubTaskReference(IDataWorkTask subWorkTask) {
		subWorkTask.setTaskGroupCondition(taskGroupCondition);
		subWorkTask.setRequestContext(requestContext);
		subWorkTask.setUpdateReference(true);
	}

	/**
	 * The first failing sub-task ends the group: the exception goes to the listener and leaves as
	 * KDBizException, and the sub-tasks after it do not run.
	 */
	@Override
	protected Object doTaskJob() {
		int taskIndex = 0;
		try {
			ThreeValueTuple<TASK_STEP, Boolean, Boolean> subTaskInfo;
			// hasSubTask is checked before every pull, and a null tuple also ends the loop; only
			// the tuple's key is used here.
			while (hasSubTask() && (subTaskInfo = getNextSubTask()) != null) {
				TASK_STEP subWorkTask = subTaskInfo.getKey();
				// Counted as started before it runs, so after a failure the started count is one
				// above the completed count.
				taskGroupCondition.setStartedSubTaskCnt(taskGroupCondition.getStartedSubTaskCnt() + 1);
				try {
					Future future = processSubTask(subWorkTask);
					// With no Future, the sub-task is taken to have run inside processSubTask, and
					// its result is read from the task itself; a step that is not an IDataWorkTask
					// yields null.
					Object subTaskResult = future != null ? future.get()
							: subWorkTask instanceof IDataWorkTask ? ((IDataWorkTask) subWorkTask).getResult() : null;
					taskResult = processTaskResult(taskIndex++, subWorkTask, subTaskResult);
				} catch (Exception e) {
					taskGroupCondition.setErrorTerminiatedSubTaskCnt(taskGroupCondition.getErrorTerminiatedSubTaskCnt() + 1);
					taskGroupCondition.setWithError(true);
					if (exceptionListener != null) {
						exceptionListener.onError(e);
					}
					// future.get wraps a sub-task's failure in ExecutionException, so that wrapper
					// is what reaches the listener and the new KDBizException.
					throw e instanceof KDBizException ? (KDBizException) e : new KDBizException(e, new ErrorCode("", e.getMessage()));
				}
				taskGroupCondition.setCompletedSubTaskCnt(taskGroupCondition.getCompletedSubTaskCnt() + 1);
			}
			return taskResult;
		} finally {
			taskGroupCondition.setActive(false);
		}
	}
}
