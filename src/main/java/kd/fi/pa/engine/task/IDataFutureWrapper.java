/*
 * Acts as the Future of a task that has not been submitted yet. Until setSrcFuture supplies the
 * executor's Future, get blocks on a one-shot latch, cancel and isCancelled go to the task itself,
 * and isDone reports false. Afterwards every call goes to the executor's Future. A second
 * setSrcFuture call swaps the Future, and the latch stays open.
 */
package kd.fi.pa.engine.task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kd.bos.context.RequestContext;

/**
 * 等待调度的任务的Future，任务提交到线程池后转到线程池返回的Future
 *
 */
public class IDataFutureWrapper<V> implements Future<V> {

	public IDataWorkTask<V> srcWorkTask;

	protected volatile Future<V> srcFuture;
	// 线程池的Future到位后放行等待结果的线程
	protected final CountDownLatch srcFutureReady = new CountDownLatch(1);

	public IDataFutureWrapper(IDataWorkTask<V> srcWorkTask) {
		this.srcWorkTask = srcWorkTask;
	}

	public RequestContext getTenantRequestContext() {
		return srcWorkTask.getTenantRequestContext();
	}

	public void setSrcFuture(Future<V> srcFuture) {
		this.srcFuture = srcFuture;
		srcFutureReady.countDown();
	}

	/**
	 * Before the task is submitted, cancelling marks the task itself, which then skips its job.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Reads the volatile field once, so the null check and the call use the same Future.
		Future<V> future = srcFuture;
		return future != null ? future.cancel(mayInterruptIfRunning) : srcWorkTask.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		Future<V> future = srcFuture;
		return future != null ? future.isCancelled() : srcWorkTask.isCancelled();
	}

	@Override
	public boolean isDone() {
		Future<V> future = srcFuture;
		return future != null && future.isDone();
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		srcFutureReady.await();
		return srcFuture.get();
	}

	/**
	 * The timeout bounds the wait for submission and the wait for the result each.
	 */
	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (!srcFutureReady.await(timeout, unit)) {
			throw new TimeoutException();
		}
		// The same timeout is applied again here, so the total wait can reach twice the given
		// timeout.
		return srcFuture.get(timeout, unit);
	}
}
