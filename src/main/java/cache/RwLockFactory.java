/*
 * Hands out one ReentrantReadWriteLock per key, kept in two separate tables so that a key's memory
 * lock and its file lock never block each other. A lock is made on first use and kept afterwards,
 * so every lock and unlock call for a key reaches the same lock object. Each lock call must be
 * paired with the matching unlock of the same kind on the same thread, because
 * ReentrantReadWriteLock throws IllegalMonitorStateException when a thread releases a lock it does
 * not hold.
 */
package cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 每个key一把读写锁，内存与文件分开
 * Keys may be null (see EasyCacheConsole.encodeToString); HashMap takes a null key.
 */
public class RwLockFactory
{
    private final Map<String, ReentrantReadWriteLock> mMemoryLocks = new HashMap<>();
    private final Map<String, ReentrantReadWriteLock> mFileLocks = new HashMap<>();

    /**
     * HashMap is not thread-safe, so the lookup and the insert both run under the map's monitor;
     * two threads asking for a new key at the same moment still share one lock.
     */
    private static ReentrantReadWriteLock getLock(Map<String, ReentrantReadWriteLock> locks, String key)
    {
        synchronized (locks)
        {
            return locks.computeIfAbsent(key, k -> new ReentrantReadWriteLock());
        }
    }

    public void lockMemoryRead(String key)
    {
        getLock(mMemoryLocks, key).readLock().lock();
    }

    public void unlockMemoryRead(String key)
    {
        getLock(mMemoryLocks, key).readLock().unlock();
    }

    public void lockMemoryWrite(String key)
    {
        getLock(mMemoryLocks, key).writeLock().lock();
    }

    public void unlockMemoryWrite(String key)
    {
        getLock(mMemoryLocks, key).writeLock().unlock();
    }

    public void lockFileRead(String key)
    {
        getLock(mFileLocks, key).readLock().lock();
    }

    public void unlockFileRead(String key)
    {
        getLock(mFileLocks, key).readLock().unlock();
    }

    public void lockFileWrite(String key)
    {
        getLock(mFileLocks, key).writeLock().lock();
    }

    public void unlockFileWrite(String key)
    {
        getLock(mFileLocks, key).writeLock().unlock();
    }
}
