/*
 * Stores cache entries as one file per key inside a directory fixed at construction. Entities go
 * through SerializableUtils. Strings are written with FileHelper.writeFileMemMap and read back
 * with FileHelper.readFile, and they pass through the optional IDataSaveExec in both directions
 * when one is set.
 */
package cache;

import cache.joggle.ICache;
import cache.joggle.IDataSaveExec;

import java.io.File;
import java.io.Serializable;

import storage.FileHelper;

import util.StringUtils;

/**
 * 本地硬盘部分
 */
public class CacheDisk implements ICache
{
    private String mCachePath;
    private IDataSaveExec mDataSaveExec = null;

    public CacheDisk(String cachePath)
    {
        if (StringUtils.isEmpty(cachePath))
            throw new NullPointerException("cachePath is null !");
        File file = new File(cachePath);
        boolean iniCache = false;
        // An existing path is used as is; otherwise the directories are created, and if that fails
        // IllegalStateException is thrown. The separator is appended because
        // FileHelper.readFile(dir, name) joins by plain concatenation: "/data/c/" and "k" give
        // "/data/c/k", whereas "/data/c" would give "/data/ck".
        if (file.exists() || (iniCache = file.mkdirs()))
        {
            //创建成功
            mCachePath = cachePath + File.separator;
        } else
        {
            if (!iniCache)
            {
                throw new IllegalStateException("Failed to create directory = " + cachePath);
            }
        }
    }

    /**
     * 判断key是否存在
     */
    public boolean containsKey(String key)
    {
        if (key == null || mCachePath == null)
            return false;
        return new File(mCachePath, key).exists();
    }

    @Override
    public <T extends Serializable> T readToEntity(String key)
    {
        if (key == null)
            return null;
        return (T) SerializableUtils.readFile(mCachePath, key);
    }

    @Override
    public String readToString(String key)
    {
        if (key == null)
            return null;
        // With an IDataSaveExec set, the raw file bytes go to onDecrypt, which receives null when
        // the file is absent. Without one, the bytes become a string in the platform default
        // charset, matching getBytes() in write.
        if (mDataSaveExec != null)
        {
            byte[] data = FileHelper.readFile(mCachePath, key);
            return mDataSaveExec.onDecrypt(data);
        }
        byte[] data = FileHelper.readFile(mCachePath, key);
        return data != null ? new String(data) : null;
    }

    @Override
    public void write(String key, Serializable value)
    {
        if (value == null || (key == null && mCachePath == null))
            return;
        SerializableUtils.writeFile(mCachePath, key, value);
    }

    @Override
    public void write(String key, String value)
    {
        if (value == null || (key == null && mCachePath == null))
            return;
        // The write is not in append mode, so it truncates any earlier file for the key and a
        // shorter value leaves no old bytes behind.
        if (mDataSaveExec != null)
        {
            byte[] data = mDataSaveExec.onEncrypt(value);
            FileHelper.writeFileMemMap(mCachePath, key, data);
        } else
            FileHelper.writeFileMemMap(mCachePath, key, value.getBytes());
    }

    public void setDataSaveExec(IDataSaveExec dataSaveExec)
    {
        this.mDataSaveExec = dataSaveExec;
    }

}
