/*
 * Keeps cache entries in an unbounded in-process map where strings and entities share one key
 * space, so readToString on a key holding an entity throws ClassCastException from the cast.
 */
package cache;

import cache.joggle.ICache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存部分，目前未使用LRU方式
 */
public class CacheMemory implements ICache
{
    /**
     * No eviction; a ConcurrentHashMap, because EasyCacheConsole's per-key locks do not keep
     * writes of different keys apart.
     */
    private Map<String, Object> mLruCache = new ConcurrentHashMap<>();

    /**
     * 判断key是否存在
     */
    public boolean containsKey(String key)
    {
        if(key==null)
            return false;
        return mLruCache.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T readToEntity(String key)
    {
        if (key == null)
            return null;
        return (T) mLruCache.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String readToString(String key)
    {
        if (key == null)
            return null;
        return (String) mLruCache.get(key);
    }

    @Override
    public void write(String key, String value)
    {
        // The null checks matter because ConcurrentHashMap rejects null keys and values. Such
        // writes are dropped instead, so a null from get always means the key is absent.
        if (value == null || key == null)
            return;
        mLruCache.put(key, value);
    }

    @Override
    public void write(String key, Serializable value)
    {
        if (value == null || key == null)
            return;
        mLruCache.put(key, value);
    }

}
