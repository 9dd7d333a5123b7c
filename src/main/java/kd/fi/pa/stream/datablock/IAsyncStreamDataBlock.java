package kd.fi.pa.stream.datablock;

/**
 * 管道流数据块接口
 *
 */
public interface IAsyncStreamDataBlock<E> {
	/**
	 * 获取数据
	 * 
	 * @return
	 */
	E getData();

	/**
	 * 获取字节流数据
	 * 
	 * @return byte[]
	 */
	byte[] getDataBytes();

	/**
	 * 需要新页
	 * 
	 * @return >0 为需要左移指定页(值>0 相对左移, <0 相对右移)
	 */
	int requiredNewPage();

	/**
	 * 需要刷出所有页
	 * 
	 * @return
	 */
	int requiredFlush();

	/**
	 * 是否为最后一块数据
	 * 
	 * @return
	 */
	boolean isLast();

	/**
	 * A block counts as empty only when its data is null; an empty collection as data is not
	 * empty.
	 */
	default boolean isEmpty() {
		return getData() == null;
	}
}
