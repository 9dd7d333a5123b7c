/*
 * Runs work tasks on BOS thread pools through a process-wide instance, which getInstance builds as
 * a PAWorkTaskManager. The constructor starts one dispatcher thread. That thread moves
 * IDataFutureWrapper entries from waitingTaskQueue into the worker pool while fewer than
 * workThreadPoolMaxSize tasks are running. Each running task is wrapped so that, when it ends, it
 * lowers runningThreadCnt and notifies waitingTaskCnt, which wakes the dispatcher. Helper-thread
 * requests skip the queue and the limit and go straight to the helper pool. Every path gives the
 * task a request context, creating a thread-pool context when none is supplied.
 */
package kd.fi.pa.engine.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Description:子任务管理器
 *
 */
@Deprecated
public class IDataWorkTaskManager {

	/**
	 * Adapts a Runnable, a Callable or an IDataWorkTask to the abstract work task so that the
	 * pools can run it and report when it ends.
	 */
	protected static class RunnableWorkTaskWrapper extends IDataAbstractWorkTask {

		private Callable callableTask;
		private Runnable runnableTask;
		private final boolean needReturnValue;

		protected Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer;

		protected RunnableWorkTaskWrapper(Runnable workTask, Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer) {
			// A plain Runnable has no key, so the current time in milliseconds is passed to the
			// base constructor instead.
			super(System.currentTimeMillis());
			this.runnableTask = workTask;
			this.needReturnValue = false;
			this.taskCompletedConsumer = taskCompletedConsumer;
		}

		protected RunnableWorkTaskWrapper(IDataWorkTask workTask, Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer) {
			super(workTask.getTaskKey());
			this.callableTask = workTask;
			this.needReturnValue = true;
			this.taskCompletedConsumer = taskCompletedConsumer;
			// The wrapped task's tenant context is reused; a new thread-pool context is made only
			// when it has none.
			this.requestContext = workTask.getTenantRequestContext();
			if (this.requestContext == null) {
				this.requestContext = RequestContextCreator.createForThreadPool();
			}
		}

		protected RunnableWorkTaskWrapper(Callable workTask, Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer) {
			super(System.currentTimeMillis());
			this.callableTask = workTask;
			this.needReturnValue = true;
			this.taskCompletedConsumer = taskCompletedConsumer;
			this.requestContext = RequestContextCreator.createForThreadPool();
		}

		@Override
		protected Object doTaskJob() {
			try {
				if (needReturnValue) {
					return callableTask.call();
				} else {
					runnableTask.run();
					return null;
				}
			} catch (Exception e) {
				// Any exception, including a KDBizException, is wrapped again with its message as
				// the error text.
				throw new KDBizException(e, new ErrorCode("", e.getMessage()));
			} finally {
				// This runs in finally, so the completion callback also fires when the task
				// throws; the dispatcher's running count depends on this to come back down.
				if (taskCompletedConsumer != null) {
					taskCompletedConsumer.accept(this);
				}
			}
		}

	}

	private static volatile IDataWorkTaskManager instance = null;

	private final static Log logger = LogFactory.getLog(IDataWorkTaskManager.class);

	public static IDataWorkTaskManager getInstance() {
		// Double-checked locking on the volatile field: the fast path reads it once with no lock,
		// and the second read under the class lock stops two threads from building two instances.
		IDataWorkTaskManager result = instance;
		if (result == null) {
			synchronized (IDataWorkTaskManager.class) {
				result = instance;
				if (result == null) {
					try {
						// The instance is the PAWorkTaskManager subclass, so its overrides handle
						// every call made through getInstance.
						instance = result = new PAWorkTaskManager();
					} catch (Exception e) {
						logger.error("初始化基于BOS线程池的并行任务管理器失败:" + ExceptionUtils.getStackTrace(e));
						throw e;
					}
				}
			}
		}
		return result;
	}

	/**
	 * cpu核心数
	 */
	protected int availableProcessors = Runtime.getRuntime().availableProcessors();

	/**
	 * 按机器线程数限制最大线程数
	 */
	protected int maxThreadCnt = availableProcessors * 4;

	/**
	 * 设置工作线程池最大负荷值
	 */
	protected int workThreadPoolMaxSize = maxThreadCnt * 16;

	/**
	 * 线程池对象，IDataTask_Worker_Pa
	 */
	protected ThreadPool threadPool = ThreadPools.newCachedThreadPool("IDataTask_Worker_Pa");

	/**
	 * 线程池对象，IDataTask_Helper_Pa，执行子任务的辅助线程池
	 */
	protected ThreadPool helperThreadPool = ThreadPools.newCachedThreadPool("IDataTask_Helper_Pa");

	/**
	 * 指派任务专门的主工作（线程数1）线程池，IDataTask_JobMaster_Pa
	 */
	protected ThreadPool jobMasterPool = ThreadPools.newFixedThreadPool("IDataTask_JobMaster_Pa", 1);

	/**
	 * 当前正在执行的主任务数量（工作线程池中正在执行的任务）
	 */
	protected AtomicInteger runningThreadCnt = new AtomicInteger(0);

	/**
	 * 当前等待执行的任务队列
	 */
	protected ConcurrentLinkedDeque<IDataFutureWrapper> waitingTaskQueue = new ConcurrentLinkedDeque<>();
	/**
	 * 等待任务队列的通知对象
	 */
	protected Object waitingTaskCnt = new Object();

	protected IDataWorkTaskManager() {
		// The pool has one thread, so one dispatcher loop serves the whole waiting queue.
		this.jobMasterPool.execute(() -> {
			while (true) {
				try {
					// 将waitingTaskQueue中的任务移到workThreadPool中
					while (true) {
						if (!waitingTaskQueue.isEmpty() && workThreadPoolMaxSize > runningThreadCnt.get()) {
							// 从待执行队列中获取
							IDataFutureWrapper taskWrapper = waitingTaskQueue.removeFirst();
							// A wrapper with a null srcWorkTask is removed from the queue, but no
							// future is set and nothing is counted.
							if (taskWrapper.srcWorkTask != null) {
								// 将任务放入线程池中执行
								Future result = threadPool.submit(new RunnableWorkTaskWrapper(taskWrapper.srcWorkTask,
										curWorkTaskWrapper -> {
									// 正在执行的任务数量 -1
									runningThreadCnt.decrementAndGet();
									// 通知等待队列
									synchronized (waitingTaskCnt) {
										waitingTaskCnt.notifyAll();
									}
								}), taskWrapper.getTenantRequestContext());
								taskWrapper.setSrcFuture(result);
								// 正在执行的任务数量 +1
								runningThreadCnt.incrementAndGet();
							}
						} else {
							// 取不到任务，等待通知
							synchronized (waitingTaskCnt) {
								// The wait is bounded to 5 seconds, so the loop checks again even
								// when no notify arrives.
								waitingTaskCnt.wait(5000);
							}
						}
					}
				} catch (InterruptedException ie) {
					// 被中断后重新进入调度循环
				}
			}
		});
	}

	/**
	 * Both values are scaled from the core count, not from each other: with 8 cores, reset(4, 16)
	 * gives 32 and 128, against a default limit of 512.
	 */
	public void reset(int maxThreadCoefficient, int threadPoolMaxSizeCoefficient) {
		// 根据cpu核心数重新设置并行度和线程池最大负荷值
		this.maxThreadCnt = availableProcessors * maxThreadCoefficient;
		this.workThreadPoolMaxSize = availableProcessors * threadPoolMaxSizeCoefficient;
	}

	protected IDataFutureWrapper addToWaitingTaskQueue(IDataWorkTask workTask,RequestContext requestContext) {
		if (workTask == null) {
			return null;
		}
		// An explicit context replaces the task's own; without one, the task keeps its existing
		// context and gets a new one only if it has none.
		if (requestContext != null) {
			workTask.setRequestContext(requestContext);
		} else if (workTask.getTenantRequestContext() == null) {
			workTask.setRequestContext(RequestContextCreator.createForThreadPool());
		}
		IDataFutureWrapper resultWrapper = new IDataFutureWrapper(workTask);
		// 任务由主任务池线程提交到工作线程池执行
		waitingTaskQueue.addLast(resultWrapper);
		synchronized (waitingTaskCnt) {
			waitingTaskCnt.notifyAll();
		}
		// The wrapper serves as the caller's Future and is linked to the real pool future only
		// when the dispatcher submits it.
		return resultWrapper;
	}

	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池，由工作线程负责执行
	 */
	public void execute(Runnable workTask) {
		// Goes through the single-argument IDataWorkTask overload, which passes the wrapper's own
		// context; the three-argument execute creates one if that is null.
		execute(new RunnableWorkTaskWrapper(workTask, null));
	}

	/**
	 * 使用指定的上下文提交工作任务并立即返回，提交的任务将放入工作线程池，由工作线程负责执行
	 */
	public void execute(Runnable workTask, RequestContext requestContext) {
		execute(new RunnableWorkTaskWrapper(workTask, null), requestContext, false);
	}

	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池，由工作线程负责执行
	 */
	public void execute(IDataWorkTask<?> workTask) {
		execute(workTask, workTask.getTenantRequestContext(),false);
	}

	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池或者子任务线程池中
	 * @param workTask
	 * @param helperThread 为真放入子任务线程池
	 */
	public void execute(IDataWorkTask<?> workTask, boolean helperThread) {
		execute(workTask, workTask.getTenantRequestContext(), helperThread);
	}
	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池或者子任务线程池中
	 * @param workTask
	 * @param helperThread 为真放入子任务线程池
	 */
	public void execute(IDataWorkTask<?> workTask,  RequestContext requestContext,  boolean helperThread) {
		if(requestContext==null) {
			requestContext = RequestContextCreator.createForThreadPool();
		}
		if (helperThread) {
			// The helper pool has no running-count limit and is not governed by the dispatcher.
			this.helperThreadPool.execute(workTask,requestContext);
		} else {
			addToWaitingTaskQueue(workTask,requestContext);
		}
	}
	

	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池或者子任务线程池中，由底层线程池自行分配线程执行
	 * @param workTask 
	 * @param helperThread 为真放入子任务线程池
	 */
	public <T> Future<T> submit(Callable<T> workTask, boolean helperThread) {
		// A plain Callable carries no context, so a new thread-pool context is always created for
		// it.
		return submit(new RunnableWorkTaskWrapper(workTask, null), RequestContextCreator.createForThreadPool(), helperThread);
	}
	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池或者子任务线程池中，由底层线程池自行分配线程执行
	 * @param workTask 
	 * @param helperThread 为真放入子任务线程池
	 */
	public <T> Future<T> submit(Callable<T> workTask, RequestContext requestContext, boolean helperThread) {
		if(requestContext==null) {
			requestContext = RequestContextCreator.createForThreadPool();
		}
		if (helperThread) {
			return this.helperThreadPool.submit(workTask,requestContext);
		} else {
			return addToWaitingTaskQueue(new RunnableWorkTaskWrapper(workTask, null), requestContext);
		}
	}

	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池中，由底层线程池自行分配线程执行
	 */
	public <T> Future<T> submit(IDataWorkTask<T> workTask) {
		return (Future<T>) addToWaitingTaskQueue(workTask,null);
	}

	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池或者子任务线程池中，由底层线程池自行分配线程执行 
	 * @param workTask 
	 * @param helperThread 为真放入子任务线程池
	 */
	public <T> Future<T> submit(IDataWorkTask<T> workTask, boolean helperThread) {
		if (helperThread) {
			// In the helper pool the task's own context is used, or a fresh one if it has none.
			return submit(workTask, workTask.getTenantRequestContext(), true);
		} else {
			return (Future<T>) addToWaitingTaskQueue(workTask,null);
		}
	}
	
	/**
	 * 提交指定的工作任务并立即返回，提交的任务将放入工作线程池中，由底层线程池自行分配线程执行
	 */
	public <T> Future<T> submit(IDataWorkTask<T> workTask, RequestContext requestContext) {
		return (Future<T>) addToWaitingTaskQueue(workTask,requestContext);
	}
	

	public int getAvailableProcessors() {
		return availableProcessors;
	}

	public int getRunningThreadCnt() {
		return this.runningThreadCnt.get();
	}

	public int getMaxThreadCnt() {
		return maxThreadCnt;
	}
}
