/*
 * Moves data blocks from producer threads to a set of consumer tasks through one unbounded
 * ConcurrentLinkedQueue. attach submits consumerThreadCnt tasks to IDataWorkTaskManager, and each
 * task polls the queue while the status is STARTING or RUNNING and hands every block to the
 * consumer. putToQueue adds a block and wakes waiting tasks; the queue object is also the monitor
 * on which consumers wait for data and close waits for draining. close moves the status to
 * STOPPING, waits on each task's Future and then marks the pipe NOT_RUNNING.
 */
package kd.fi.pa.stream.pipe;

import java.io.Closeable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.pa.common.listener.IExceptionListener;
import kd.fi.pa.engine.task.IDataWorkTaskManager;
import kd.fi.pa.stream.datablock.IAsyncStreamDataBlock;
import kd.fi.pa.stream.datablock.SimpleAsyncStreamDataBlock;

/**
 * 多线程异步数据流管道
 *
 */
public class AsyncStreamPipe<E> {

	private static final Log logger = LogFactory.getLog(AsyncStreamPipe.class);

	/**
	 * isRunning treats STARTING and RUNNING as running and isStopped treats the other two as
	 * stopped, so every status falls in exactly one group.
	 */
	public static final int PIPE_NOT_RUNNING = 0;
	public static final int PIPE_STARTING = 1;
	public static final int PIPE_RUNNING = 2;
	public static final int PIPE_STOPPING = 3;

	protected ConcurrentLinkedQueue<IAsyncStreamDataBlock<E>> dataQueue;// 数据队列
	protected Consumer<IAsyncStreamDataBlock<E>> dataConsumer;// 数据消费者
	protected AtomicInteger pipeStatus;

	protected AtomicInteger activeConsumerCnt;
	protected IExceptionListener exceptionListener;// 异常监听器

	protected int consumerThreadCnt;
	protected List<Future> consumerThreadRefs;

	public AsyncStreamPipe(int consumerThreadCnt) {
		this.dataQueue = new ConcurrentLinkedQueue<IAsyncStreamDataBlock<E>>();
		this.pipeStatus = new AtomicInteger(PIPE_NOT_RUNNING);
		this.activeConsumerCnt = new AtomicInteger(0);
		this.consumerThreadCnt = consumerThreadCnt;
		this.consumerThreadRefs = new LinkedList<>();
	}

	public AsyncStreamPipe() {
		this(1);
	}

	public AsyncStreamPipe(int consumerThreadCnt, Consumer<IAsyncStreamDataBlock<E>> consumer) {
		this(consumerThreadCnt);
		attach(consumer);
	}

	/**
	 * 绑定消费者并启动管道线程
	 * 
	 * @param consumer
	 */
	public final void attach(Consumer<IAsyncStreamDataBlock<E>> consumer) {
		// Re-attaching while running first drains and stops the current consumers; an interrupt
		// during that wait keeps the thread's interrupt status and leaves the pipe as it is.
		if (isRunning())
			try {
				close();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		// STARTING is set before any task is submitted so that a task starting early already sees
		// isRunning true and does not leave its loop at once.
		updatePipeStatus(PIPE_STARTING);
		this.dataConsumer = consumer;
		// 创建Apply线程，执行消费
		for (int i = 0; i < consumerThreadCnt; i++) {
			// Each task captures the consumer argument, so a later setDataConsumer does not change
			// what running tasks call.
			consumerThreadRefs.add(IDataWorkTaskManager.getInstance().submit(() -> doDataConsume(consumer), true));
		}
		updatePipeStatus(PIPE_RUNNING);
	}

	protected void updatePipeStatus(int statusCode) {
		pipeStatus.set(statusCode);
	}

	public boolean isStopped() {
		final int status = pipeStatus.get();
		return status == PIPE_NOT_RUNNING || status == PIPE_STOPPING;
	}

	public boolean isRunning() {
		final int status = pipeStatus.get();
		return status == PIPE_RUNNING || status == PIPE_STARTING;
	}

	/**
	 * 执行数据消费
	 * 
	 * @param consumer
	 * @return int 剩余线程数
	 */
	protected int doDataConsume(Consumer<IAsyncStreamDataBlock<E>> consumer) {
		activeConsumerCnt.incrementAndGet();
		synchronized (activeConsumerCnt) {
			activeConsumerCnt.notifyAll();
		}
		// A block already handed to the consumer is finished before the loop re-checks the status.
		while (isRunning()) {
			try {
				IAsyncStreamDataBlock<E> dataBlock;
				if ((dataBlock = dataQueue.poll()) != null) {
					// Notifying when a poll leaves the queue empty lets a non-forced close stop
					// waiting; the block taken here may still be in progress, which close covers
					// by awaiting the Futures.
					if (dataQueue.isEmpty()) {
						synchronized (dataQueue) {
							dataQueue.notifyAll();
						}
					}
					consumer.accept(dataBlock);
				} else {
					synchronized (dataQueue) {
						// Waits at most 5000 ms; putToQueue wakes it earlier, and the timeout
						// bounds how long a stopped pipe takes to be noticed when no block
						// arrives.
						dataQueue.wait(5000);// TODO 等待超时，应可控可变
					}
				}
			} catch (Exception ex) {
				// A consumer failure, or an interrupt during the wait, is logged and reported but
				// does not end the loop.
				logger.error(ex.getMessage(), ex);
				if (exceptionListener != null) {
					exceptionListener.onError(ex);
				}
			}
		}
		int result = activeConsumerCnt.decrementAndGet();
		synchronized (activeConsumerCnt) {
			activeConsumerCnt.notifyAll();
		}
		return result;
	}

	protected static void closeClosable(Closeable src) {
		if (src != null)
			try {
				src.close();
			} catch (Exception e) {
			}
	}

	/**
	 * 关闭管道
	 * 
	 * @param force 是否强行关闭
	 * @throws InterruptedException
	 */
	public void close(boolean force) throws InterruptedException {
		// Does nothing unless the pipe is STARTING or RUNNING.
		if (isRunning()) {
			// Forcing drops blocks not yet taken, but blocks already taken by a consumer still
			// finish before close returns.
			if (force) {
				// 强行close，清除数据队列
				dataQueue.clear();
			} else {
				// 非强行close，等待数据队列清空
				while (!dataQueue.isEmpty()) {
					synchronized (dataQueue) {
						dataQueue.wait(5000);// TODO 等待超时，应可控可变
					}
				}
			}
			// STOPPING makes each consumer loop exit at its next status check.
			updatePipeStatus(PIPE_STOPPING);
			for (Future future : consumerThreadRefs) {
				try {
					// Blocks until the task ends; an interrupt here propagates and leaves the
					// status at STOPPING.
					future.get();
				} catch (ExecutionException e) {
					logger.error(e.getMessage(), e);
				}
			}
			updatePipeStatus(PIPE_NOT_RUNNING);

		}
	}

	/**
	 * 关闭管道（非强行关闭）
	 * 
	 * @throws InterruptedException
	 */
	public void close() throws InterruptedException {
		close(false);
	}

	public void putToQueue(Collection<E> srcDatas) throws InterruptedException {
		for (E src : srcDatas) {
			putToQueue(src);
		}
	}

	public void putToQueue(E srcData) throws InterruptedException {
		putToQueue(new SimpleAsyncStreamDataBlock<E>(srcData));
	}

	public void putToQueue(E srcData, int requiredNewPage, int requiredFlush, boolean last)
			throws InterruptedException {
		putToQueue(new SimpleAsyncStreamDataBlock<E>(srcData, requiredNewPage, requiredFlush, last));
	}

	public void putToQueue(IAsyncStreamDataBlock<E> srcData) throws InterruptedException {
		// The queue is unbounded, so offer does not block; a null block is rejected with
		// NullPointerException.
		dataQueue.offer(srcData);
		synchronized (dataQueue) {
			dataQueue.notifyAll();
		}
	}

	public IAsyncStreamDataBlock<E> peekFromQueue() {
		return dataQueue.peek();
	}

	public int queueSize() {
		return dataQueue.size();
	}

	public boolean isEmpty() {
		return dataQueue.isEmpty();
	}

	/**
	 * @return the exceptionListener
	 */
	public IExceptionListener getExceptionListener() {
		return exceptionListener;
	}

	/**
	 * @param exceptionListener the exceptionListener to set
	 */
	public void setExceptionListener(IExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}

	/**
	 * @return the dataConsumer
	 */
	public Consumer<IAsyncStreamDataBlock<E>> getDataConsumer() {
		return dataConsumer;
	}

	/**
	 * @return the consumerThreadCnt
	 */
	public int getConsumerThreadCnt() {
		return consumerThreadCnt;
	}

	/**
	 * @param consumerThreadCnt the consumerThreadCnt to set
	 */
	public void setConsumerThreadCnt(int consumerThreadCnt) {
		this.consumerThreadCnt = consumerThreadCnt;
	}

	/**
	 * @return the activeConsumerCnt
	 */
	public int getActiveConsumerCnt() {
		return activeConsumerCnt.get();
	}

	/**
	 * @param dataConsumer the dataConsumer to set
	 */
	public void setDataConsumer(Consumer<IAsyncStreamDataBlock<E>> dataConsumer) {
		// Does not affect tasks already started, which keep the consumer passed to attach.
		this.dataConsumer = dataConsumer;
	}

	/**
	 * @return the pipeStatus
	 */
	public int getPipeStatus() {
		return pipeStatus.get();
	}

}
