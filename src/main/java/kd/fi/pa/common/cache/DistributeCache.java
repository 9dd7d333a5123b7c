/*
 * Gives each IDataCacheModule its own cache, created once when the class loads by wrapping the
 * platform AppCache registered under the module's name. Every instance method passes its call
 * straight to that wrapped IAppCache. getCache returns the instance made at load time, so repeated
 * calls for the same module share one cache.
 */
package kd.fi.pa.common.cache;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

/**
 * 分布式缓存类
 * 这里全部单个模块单独设置应用标示
 * 底层是调用的原来AppCache
 */
public class DistributeCache implements IAppCache, IDataCacheEntry {
    /**
     * 模块缓存实例
     */
    private static DistributeCache[] moduleDistributedCaches = new DistributeCache[IDataCacheModule.values().length];

    static {
        // Each module's code is used as the array index, so codes must be distinct and lie between
        // 0 and values().length - 1; the codes 0 to 4 fill the five slots exactly.
        for (IDataCacheModule iDataCacheModule : IDataCacheModule.values()) {
            moduleDistributedCaches[iDataCacheModule.getCode()] = new DistributeCache(AppCache.get(iDataCacheModule.name()));
        }

    }

    public static DistributeCache getCache(IDataCacheModule iDataCacheModule) {
        // A null module gives null rather than throwing, so callers must check the result.
        if (iDataCacheModule == null)
            return null;
        else
            return moduleDistributedCaches[iDataCacheModule.getCode()];
    }

    private IAppCache distributedCaches;

    public DistributeCache(IAppCache distributedCaches) {
        this.distributedCaches = distributedCaches;
    }


    @Override
    public void put(String key, Object content) {
        this.distributedCaches.put(key, content);
    }

    @Override
    public String get(String key) {
        // Reads the entry as a String, exactly as getString does.
        return distributedCaches.get(key, String.class);
    }

    @Override
    public void remove(String key) {
        distributedCaches.remove(key);
    }

    @Override
    public void put(String key, Object content, int timeout) {
        distributedCaches.put(key, content, timeout);
    }

    @Override
    public <T> T get(String key, Class<T> classType) {
        return distributedCaches.get(key, classType);
    }

    @Override
    public void clear() {
        distributedCaches.clear();
    }

    @Override
    public String getString(String key) {
        return distributedCaches.get(key, String.class);
    }
}
