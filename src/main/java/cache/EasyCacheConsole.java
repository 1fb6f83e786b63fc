/*
 * Fronts a memory cache and a disk cache behind one ICache. Every caller key is first
 * Base64-encoded from its default-charset bytes, and that encoded form is the key used in both
 * stores and in the lock factory. Reads try memory and fall back to disk only on a miss, without
 * copying a disk hit back into memory. Writes go to memory and then to disk, each under its own
 * lock. The readMemory and writeMemory methods touch memory only, so their entries are lost with
 * the process.
 */
package cache;

import cache.joggle.ICache;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.LogDog;
import util.SpeedReflex;

/**
 * 缓存统筹控制台，由此进行各缓存的分发使用
 */
public class EasyCacheConsole implements ICache
{
    private CacheMemory cacheMemory;
    private CacheDisk cacheFile;
    private RwLockFactory rwLockFactory;
    /**
     * Holds whichever Base64 class loaded; isJava selects how encodeToString calls it.
     */
    private Class base64Cls = null;
    private boolean isJava = false;

    public EasyCacheConsole(CacheConfig cacheConfig)
    {
        if (cacheConfig == null)
            throw new NullPointerException("config can not be null !!!");
        // java.util.Base64 is tried first and android.util.Base64 is only the fallback. If neither
        // loads, the failure is only logged and base64Cls stays null.
        try
        {
            base64Cls = Class.forName("java.util.Base64");
            isJava = true;
        } catch (ClassNotFoundException e)
        {
            try
            {
                base64Cls = Class.forName("android.util.Base64");
            } catch (ClassNotFoundException e1)
            {
                LogDog.e("==> EasyCacheConsole cant find Base64 class !!!");
            }
        }
        cacheMemory = new CacheMemory();
        // CacheDisk throws if the configured directory cannot be created, so a bad config fails
        // here rather than on first use.
        cacheFile = new CacheDisk(cacheConfig.getCachePath());
        cacheFile.setDataSaveExec(cacheConfig.getDataExec());
        rwLockFactory = new RwLockFactory();
    }

    @Override
    public <T extends Serializable> T readToEntity(String key)
    {
        return (T) read(key, false);
    }

    @Override
    public String readToString(String key)
    {
        return (String) read(key, true);
    }

    private Object read(String key, boolean isString)
    {
        Object value = null;
        // A null result from memory is treated as a miss; since writes drop null values, it cannot
        // mean a stored null.
        if (key == null)
            return null;
        // Example on the Java path: key "ab" encodes to "YWI=", which is both the memory key and
        // the disk file name.
        String strKey = encodeToString(key.getBytes());
        //====从内存里获取数据
        rwLockFactory.lockMemoryRead(strKey);
        try
        {
            if (isString)
                value = cacheMemory.readToString(strKey);
            else
                value = cacheMemory.readToEntity(strKey);
        } finally
        {
            rwLockFactory.unlockMemoryRead(strKey);
        }
        //====从硬盘里获取数据
        if (value == null)
        {
            // Disk is consulted only after the memory lock is released, so the two locks are never
            // held together.
            rwLockFactory.lockFileRead(strKey);
            try
            {
                if (isString)
                    value = cacheFile.readToString(strKey);
                else
                    value = cacheFile.readToEntity(strKey);
            } finally
            {
                rwLockFactory.unlockFileRead(strKey);
            }
        }
        return value;
    }

    @Override
    public void write(String key, String value)
    {
        write(key, value, null);
    }

    @Override
    public void write(String key, Serializable value)
    {
        write(key, null, value);
    }

    private void write(String key, String strValue, Serializable objValue)
    {
        if ((strValue == null && objValue == null) || key == null)
            return;
        String strKey = encodeToString(key.getBytes());
        // Memory is updated before disk, so a concurrent reader can see the new value in memory
        // while the file still holds the old one.
        rwLockFactory.lockMemoryWrite(strKey);
        if (strValue != null)
            cacheMemory.write(strKey, strValue);
        else
            cacheMemory.write(strKey, objValue);
        rwLockFactory.unlockMemoryWrite(strKey);

        rwLockFactory.lockFileWrite(strKey);
        if (strValue != null)
            cacheFile.write(strKey, strValue);
        else
            cacheFile.write(strKey, objValue);
        rwLockFactory.unlockFileWrite(strKey);
    }


    /**
     * ==================================================
     * 描述：只操作内存部分
     * ==================================================
     */
    public <T extends Serializable> T readMemoryToEntity(String key)
    {
        return (T) readMemory(key, false);
    }

    public String readMemoryToString(String key)
    {
        return (String) readMemory(key, true);
    }

    private Object readMemory(String key, boolean isString)
    {
        Object value = null;
        if (key == null)
            return null;
        String strKey = encodeToString(key.getBytes());
        //====从内存里获取数据
        rwLockFactory.lockMemoryRead(strKey);
        try
        {
            if (isString)
                value = cacheMemory.readToString(strKey);
            else
                value = cacheMemory.readToEntity(strKey);
        } finally
        {
            rwLockFactory.unlockMemoryRead(strKey);
        }
        return value;
    }

    public void writeMemory(String key, Serializable value)
    {
        writeMemory(key, null, value);
    }

    public void writeMemory(String key, String value)
    {
        writeMemory(key, value, null);
    }

    /**
     * Same as write but stops after memory, so the disk file for the key, if any, keeps its
     * earlier content.
     */
    private void writeMemory(String key, String strValue, Serializable objValue)
    {
        if ((strValue == null && objValue == null) || key == null)
            return;
        String strKey = encodeToString(key.getBytes());
        rwLockFactory.lockMemoryWrite(strKey);
        if (strValue != null)
            cacheMemory.write(strKey, strValue);
        else
            cacheMemory.write(strKey, objValue);
        rwLockFactory.unlockMemoryWrite(strKey);
    }

    private String encodeToString(byte[] data)
    {
        SpeedReflex speedRef=SpeedReflex.getCache();
        String encodeStr = null;
        // On the Java path getEncoder is static, so the receiver passed to invoke is ignored. On
        // the Android path encodeToString(byte[], int) is static and its flags come from the
        // DEFAULT field. Any reflection failure prints a stack trace and returns null, and a null
        // encoded key makes every memory and disk read return null.
        if (isJava)
        {
            try
            {
                Method getEncoder = speedRef.getMethod(base64Cls, "getEncoder");
                Object base64Obj = getEncoder.invoke(base64Cls);
                Method encodeToString = speedRef.getMethod(base64Obj, "encodeToString", byte[].class);
                encodeStr = (String) encodeToString.invoke(base64Obj, data);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            try
            {
                Method encodeToString = speedRef.getMethod(base64Cls, "encodeToString"
                        , new Class<?>[]{byte[].class, int.class});
                Field defField = speedRef.getField(base64Cls, "DEFAULT");
                encodeStr = (String) encodeToString.invoke(base64Cls, data, defField.get(base64Cls));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return encodeStr;
    }

}
