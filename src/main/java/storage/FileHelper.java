/*
 * Static file helpers used by the disk cache: existence and delete checks, stream-based whole-file
 * reads and writes, and channel-based reads and writes guarded by a file lock. Failures are
 * printed rather than thrown, so callers learn of them only through a null array, a false result
 * or a file left unwritten.
 */
package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import util.IoUtils;

/**
 * 文件操作
 */
public class FileHelper
{
    /**
     * 判断文件是否存在
     * 存在返回true
     * 不存在则false
     */
    public static boolean isExist(String filePath)
    {
        boolean exist = false;
        // Null or empty paths count as absent without touching the file system.
        if (filePath == null || filePath.length() == 0)
            return exist;
        try
        {
            File file = new File(filePath);
            exist = file.exists();
        } catch (Exception e)
        {
            exist = false;
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * 删除文件
     */
    public static boolean delFile(String filePath)
    {
        if (filePath == null)
            return false;
        File file = new File(filePath);
        // Returns false both for a missing file and for a failed delete.
        if (!file.exists())
            return false;
        return file.delete();
    }

    /**
     * 传统流Io，默认不追加
     */
    public static void writFile(String filePath, byte[] data)
    {
        writFile(filePath, data, false);
    }

    /**
     * 传统流Io，默认不追加
     */
    public static void writFile(File file, byte[] data)
    {
        writFile(file, data, false);
    }

    /**
     * 传统流Io
     */
    public static void writFile(File file, byte[] data, boolean append)
    {
        // Unlike the path-based overloads, this one does not create parent directories, so a
        // missing directory makes the stream constructor fail and the error is only printed.
        if (file == null || data == null)
            return;
        try (FileOutputStream fos = new FileOutputStream(file, append))
        {
            IoUtils.writeToFull(fos, data, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 传统流Io
     */
    public static void writFile(String filePath, byte[] data, final boolean append)
    {
        if (filePath == null || data == null)
            return;
        File file = new File(filePath);
        // Parent directories are created first; if mkdirs fails, nothing is written and no error
        // is reported.
        File parent = file.getParentFile();
        boolean exist = parent.exists();
        if (!exist)
            exist = parent.mkdirs();
        if (exist)
            writ(file, data, append);
    }

    /**
     * 传统流Io，默认不追加
     */
    public static void writFile(String dirPath, String fileName, byte[] data)
    {
        writFile(dirPath, fileName, data, false);
    }

    /**
     * 传统流Io
     */
    public static void writFile(String dirPath, String fileName, byte[] data, final boolean append)
    {
        if (dirPath == null || fileName == null || data == null)
            return;
        File parent = new File(dirPath);
        boolean exist = parent.exists();
        if (!exist)
            exist = parent.mkdirs();
        if (exist)
        {
            File file = new File(parent, fileName);
            writ(file, data, append);
        }
    }

    /**
     * 传统流Io
     */
    private static void writ(File file, byte[] data, final boolean append)
    {
        try (FileOutputStream fos = new FileOutputStream(file, append))
        {
            IoUtils.writeToFull(fos, data, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件
     */
    public static byte[] readFile(String dirPath, String fileName)
    {
        if (dirPath == null || fileName == null)
            return null;
        // The directory and name are joined by plain concatenation, so dirPath must end with a
        // separator: "/c/" and "k" give "/c/k", but "/c" and "k" give "/ck".
        return readFile(dirPath + fileName);
    }

    /**
     * 读取文件
     */
    public static byte[] readFile(String filePath)
    {
        if (filePath == null)
            return null;
        File file = new File(filePath);
        return read(file);
    }

    /**
     * 读取文件
     */
    private static byte[] read(File file)
    {
        byte[] readData = null;
        if (file.exists())
        {
            try (FileInputStream fis = new FileInputStream(file))
            {
                // The buffer is sized from available(), which for a regular file reports the bytes
                // left to read. An empty file yields an empty array, while a missing file or one
                // that fails to open yields null.
                readData = new byte[fis.available()];
                IoUtils.readToFull(fis, readData);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return readData;
    }

    /**
     * 读取文件
     */
    public static byte[] readFileMemMap(String filePath)
    {
        if (filePath == null)
            return null;
        File file = new File(filePath);
        return readFileMemMap(file);
    }

    /**
     * 读取文件
     */
    public static byte[] readFileMemMap(String dirPath, String fileName)
    {
        if (dirPath == null || fileName == null)
            return null;
        return readFileMemMap(dirPath + fileName);
    }

    /**
     * 读取文件
     */
    public static byte[] readFileMemMap(File file)
    {
        byte[] readData = null;
        if (file.exists())
        {
            // The file is opened in "rw" mode because tryLock takes an exclusive lock, which needs
            // a channel open for writing.
            try (RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                 FileChannel inChannel = accessFile.getChannel();
                 FileLock lock = inChannel.tryLock())
            {
                // The whole file is mapped read-only and copied out; unlike read, an empty file
                // gives null rather than an empty array.
                MappedByteBuffer inBuffer = inChannel.map(FileChannel.MapMode.READ_ONLY, 0, inChannel.size());
                if (inBuffer.limit() > 0)
                {
                    readData = new byte[inBuffer.limit()];
                    inBuffer.get(readData);
                }
                lock.release();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return readData;
    }

    /**
     * 写入文件,默认不追加
     */
    public static boolean writeFileMemMap(String dirPath, String fileName, byte[] data)
    {
        return writeFileMemMap(dirPath, fileName, data, false);
    }

    /**
     * 写入文件
     */
    public static boolean writeFileMemMap(String dirPath, String fileName, byte[] data, final boolean append)
    {
        if (dirPath == null || fileName == null || data == null)
            return false;
        // Returns false when the directory is missing and cannot be created.
        File parent = new File(dirPath);
        boolean exist = parent.exists();
        if (!exist)
            exist = parent.mkdirs();
        if (exist)
        {
            File file = new File(parent, fileName);
            return writeFileMemMap(file, data, append);
        }
        return false;
    }

    /**
     * 写入文件
     */
    public static boolean writeFileMemMap(File file, byte[] data, final boolean append)
    {
        boolean write = false;
        if (file == null || data == null)
            return write;
        File parent = file.getParentFile();
        // Parents are created here as well, so the method also works when called directly with a
        // File.
        if (!parent.exists())
            parent.mkdirs();
        try (RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
             FileChannel outChannel = accessFile.getChannel();
             FileLock lock = outChannel.tryLock())
        {
            // tryLock returns null when another program holds a lock on the file, and then nothing
            // is written and false is returned. An overlapping lock held within this JVM throws
            // instead, which is caught with the same result.
            if (lock != null)
            {
                // Without truncate(0), writing 4 bytes over a 10-byte file would leave the last 6
                // old bytes in place, because "rw" mode never shortens an existing file.
                if (append)
                    outChannel.position(outChannel.size());
                else
                    outChannel.truncate(0);
                ByteBuffer outBuffer = ByteBuffer.wrap(data);
                // The result counts the bytes written, so any write call that returns, even one
                // writing an empty array, reports true.
                write = outChannel.write(outBuffer) >= 0;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return write;
    }

}
