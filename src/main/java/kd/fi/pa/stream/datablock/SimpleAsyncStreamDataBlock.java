/*
 * Wraps one data item as a pipe block, together with page-shift and flush counts and a flag
 * marking the last block of a stream.
 */
package kd.fi.pa.stream.datablock;

/**
 * 简单流数据块实现类
 *
 */
public class SimpleAsyncStreamDataBlock<E> implements IAsyncStreamDataBlock<E> {
	protected E data;// 数据
	protected int requiredNewPage;// >0 为需要左移指定页(值>0 相对左移, <0 相对右移)
	protected int requiredFlush;// 需要刷出n页
	protected boolean last;// 最后一块数据

	public SimpleAsyncStreamDataBlock(E data, int requiredNewPage, int requiredFlush, boolean last) {
		this.data = data;
		this.requiredNewPage = requiredNewPage;
		this.requiredFlush = requiredFlush;
		this.last = last;
	}

	public SimpleAsyncStreamDataBlock(E data, boolean last) {
		this.data = data;
		this.requiredNewPage = 0;
		this.requiredFlush = 0;
		this.last = last;
	}

	/**
	 * Creates a block that is not the last one, with both counts zero; AsyncStreamPipe.putToQueue
	 * uses this form for each plain item.
	 */
	public SimpleAsyncStreamDataBlock(E data) {
		this(data, false);
	}

	@Override
	public String toString() {
		return "SimpleAsyncStreamDataBlock [data=" + data + ", requiredNewPage=" + requiredNewPage + ", requiredFlush="
				+ requiredFlush + ", last=" + last + "]";
	}

	@Override
	public E getData() {
		return data;
	}

	@Override
	public byte[] getDataBytes() {
		// No byte form of the data is kept, so this returns null.
		return null;
	}

	@Override
	public int requiredNewPage() {
		return 0;
	}

	@Override
	public int requiredFlush() {
		return 0;
	}

	@Override
	public boolean isLast() {
		return last;
	}

	/**
	 * @param last the last to set
	 */
	public void setLast(boolean last) {
		this.last = last;
	}

}
