/*
 * Stand-in for the platform's application cache registry: one in-memory cache per name, values as text.
 */
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

public class AppCache {
    private static final Map<String, IAppCache> CACHES = new ConcurrentHashMap<>();

    public static IAppCache get(String appKey) {
        return CACHES.computeIfAbsent(appKey, name -> new MemoryCache());
    }

    private record Entry(String text, long expiresAt) {
    }

    private static class MemoryCache implements IAppCache {
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public void put(String key, Object value) {
            store(key, value, Long.MAX_VALUE);
        }

        @Override
        public void put(String key, Object value, int timeoutSeconds) {
            store(key, value, System.currentTimeMillis() + timeoutSeconds * 1000L);
        }

        private void store(String key, Object value, long expiresAt) {
            String text = value instanceof String ? (String) value : JSON.toJSONString(value);
            entries.put(key, new Entry(text, expiresAt));
        }

        @Override
        public <T> T get(String key, Class<T> type) {
            Entry entry = entries.get(key);
            if (entry == null || entry.expiresAt() <= System.currentTimeMillis()) {
                entries.remove(key, entry);
                return null;
            }
            return type == String.class ? type.cast(entry.text()) : JSON.parseObject(entry.text(), type);
        }

        @Override
        public void remove(String key) {
            entries.remove(key);
        }

        @Override
        public void clear() {
            entries.clear();
        }
    }
}
