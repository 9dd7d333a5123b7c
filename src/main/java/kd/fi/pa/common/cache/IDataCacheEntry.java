package kd.fi.pa.common.cache;

/**
 * 数据缓存接口
 */
public interface IDataCacheEntry {

    /**
     * 缓存对象
     *
     * @param key     key
     * @param content 要缓存的对象
     */
    void put(String key, Object content);


    /**
     * 缓存对象
     *
     * @param key     key
     * @param content 要缓存的对象
     * @param timeout 缓存时间
     */
    void put(String key, Object content, int timeout);

    /**
     * 根据key获取字符串类型缓存
     *
     * @param key
     * @return
     */
    String getString(String key);

    /**
     * 根据key获取object类型的缓存
     *
     * @param key
     * @return
     */
    Object get(String key);

    /**
     * 根据给定的key以及要转换的类型获取对象缓存
     *
     * @param key
     * @param classType 要转换的类型
     * @param <T>
     * @return
     */
    <T> T get(String key, Class<T> classType);

    /**
     * 删除指点key的缓存
     *
     * @param key
     */
    void remove(String key);

    /**
     * 清空缓存
     */
    void clear();
}
