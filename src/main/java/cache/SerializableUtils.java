/*
 * Stores Serializable entities as files. writeFile turns the value into Java serialization bytes
 * in memory and passes them to FileHelper's memory-mapped write. readFile gets the bytes back from
 * FileHelper and deserializes them.
 */
package cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import storage.FileHelper;

/**
 * 实体序列化读写，文件由FileHelper读写
 */
public class SerializableUtils
{
    /**
     * Writes the serialized entity like CacheDisk writes strings, so a name holding '/' lands in a
     * subdirectory.
     */
    public static void writeFile(String dirPath, String fileName, Serializable value)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The value is serialized completely before the file is touched, so a value that fails,
        // such as one holding a non-serializable field, only prints its stack trace and leaves any
        // existing file as it was.
        try (ObjectOutputStream oos = new ObjectOutputStream(bos))
        {
            oos.writeObject(value);
        } catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        FileHelper.writeFileMemMap(dirPath, fileName, bos.toByteArray());
    }

    /**
     * A missing or unreadable file gives null.
     */
    public static Object readFile(String dirPath, String fileName)
    {
        byte[] data = FileHelper.readFile(dirPath, fileName);
        if (data == null)
            return null;
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)))
        {
            return ois.readObject();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
