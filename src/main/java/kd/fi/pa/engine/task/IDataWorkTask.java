/*
 * Defines the contract for a unit of work that can be run as a Callable or a Runnable. It exposes
 * a key, a result, cancel and status checks, event notification and the request context of the
 * tenant it runs for. Stage code, group condition and the reference flag setter have defaults, so
 * implementers need only override them when they use them.
 */
package kd.fi.pa.engine.task;

import java.io.Serializable;
import java.util.concurrent.Callable;

import kd.bos.context.RequestContext;
import kd.fi.pa.common.event.IWorkTaskStatusChangeListener;
import kd.fi.pa.common.event.NotifyEvent;

/**
 * 工作任务接口定义
 *
 */
public interface IDataWorkTask<V> extends Callable<V>, Runnable {

	/**
	 * 获取任务的阶段编码
	 */
	default int getTaskStageCode() {
		// Tasks that do not override this all report stage 0.
		return 0;
	}

	/**
	 * 任务识别键
	 */
	public Serializable getTaskKey();

	/**
	 * 任务唯一标识
	 */
	public String getTaskUUId();

	/**
	 * 设置任务状态变更监听对象
	 */
	public void setTaskStatusChangeListener(IWorkTaskStatusChangeListener workTaskStatusChangeListener);

	/**
	 * 获取当前工作任务的计算结果
	 */
	public V getResult();

	/**
	 * job尝试停止执行
	 */
	public boolean cancel(boolean mayInterruptIfRunning);

	/**
	 * job尝试停止执行，允许中断正在执行的任务
	 */
	default public boolean cancel() {
		// The no-argument form always asks for interruption of a running task.
		return cancel(true);
	}

	/**
	 * 当前work是否已经尝试取消执行
	 */
	public boolean isCancelled();

	/**
	 * 当前work是否执行出错
	 */
	public boolean isError();

	/**
	 * 当前work是否已经结束执行
	 */
	public boolean isDone();

	/**
	 * 通知任务外部事件
	 */
	public void notifiyEvent(NotifyEvent notifyEvent);

	/**
	 * 获取当前任务的作用账套的上下文信息
	 */
	public RequestContext getTenantRequestContext();

	/**
	 * 设置新的上下文环境
	 */
	public void setRequestContext(RequestContext requestContext);
	
	/**
	 * No-op by default; implementations that track group state override it.
	 */
	default public void setTaskGroupCondition(TaskGroupCondition taskGroupCondition) {
		
	}
	
	/**
	 * No-op by default, so getUpdateReference stays as the implementation defines it.
	 */
	default public void setUpdateReference(boolean hasReference) {
		
	}
	
	public boolean getUpdateReference();
}
