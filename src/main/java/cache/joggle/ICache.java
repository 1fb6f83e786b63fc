/*
 * Declares the read and write contract shared by the memory store, the disk store and the console
 * that combines them. One key addresses either a string or a Serializable entity, and the memory
 * store, disk store and console each return null for a null key.
 */
package cache.joggle;

import java.io.Serializable;

public interface ICache
{
    /**
     * ================================================
     * 描述：获取缓存实体
     * ================================================
     */
    <T extends Serializable> T readToEntity(String key);

    /**
     * ================================================
     * 描述：获取缓存String
     * ================================================
     */
    String readToString(String key);

    /**
     * ================================================
     * 描述：写入缓存实体
     * ================================================
     */
    void write(String key, Serializable value);

    /**
     * ================================================
     * 描述：写入缓存String
     * ================================================
     */
    void write(String key, String value);
}
