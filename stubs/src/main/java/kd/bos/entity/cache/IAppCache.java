/*
 * Stand-in for the platform's application cache: values under text keys, read back into a type.
 */
package kd.bos.entity.cache;

public interface IAppCache {

    void put(String key, Object value);

    /** Keeps the value for the given number of seconds. */
    void put(String key, Object value, int timeoutSeconds);

    <T> T get(String key, Class<T> type);

    void remove(String key);

    void clear();
}
