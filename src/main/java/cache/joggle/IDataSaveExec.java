/*
 * Converts cache strings to stored bytes and back for CacheDisk.
 */
package cache.joggle;

public interface IDataSaveExec
{
    byte[] onEncrypt(String value);

    String onDecrypt(byte[] bytes);
}
