/*
 * Tests FileHelper's stream and memory-mapped file access inside a temporary folder. The tests
 * cover overwrite and append through the path, File and directory-plus-name forms, reads back
 * through each form, existence checks and deletion. A missing file reads as null.
 */
package storage;

import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class FileHelperTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void streamWriteAppendAndRead()
    {
        String dir = tmp.getRoot().getPath();
        String path = dir + File.separator + "sub" + File.separator + "f";
        // The sub directory does not exist yet, so this write shows that parent directories are
        // created; passing true on the next write appends, which leaves the file holding abcdef.
        FileHelper.writFile(path, "abc".getBytes());
        FileHelper.writFile(path, "def".getBytes(), true);
        assertArrayEquals("abcdef".getBytes(), FileHelper.readFile(path));
        FileHelper.writFile(new File(path), "x".getBytes());
        FileHelper.writFile(new File(path), "y".getBytes(), true);
        assertArrayEquals("xy".getBytes(), FileHelper.readFile(path));

        // 300 KiB of seeded random bytes plus one appended byte should read back as 307201 bytes
        // with ! in the last place; the fixed seed keeps every run the same.
        byte[] big = new byte[300 * 1024];
        new Random(1).nextBytes(big);
        FileHelper.writFile(dir, "big", big);
        FileHelper.writFile(dir, "big", "!".getBytes(), true);
        byte[] read = FileHelper.readFile(dir + File.separator, "big");
        assertEquals(big.length + 1, read.length);
        assertEquals('!', read[big.length]);
        assertNull(FileHelper.readFile(dir + File.separator, "missing"));
    }

    @Test
    public void mappedWriteAppendAndRead()
    {
        String dir = tmp.getRoot().getPath();
        File file = new File(dir, "m");
        assertTrue(FileHelper.writeFileMemMap(dir, "m", "hello".getBytes()));
        assertTrue(FileHelper.writeFileMemMap(file, " world".getBytes(), true));
        assertArrayEquals("hello world".getBytes(), FileHelper.readFileMemMap(file.getPath()));
        // false overwrites: the 11 bytes of hello world become just hi, with no tail left.
        assertTrue(FileHelper.writeFileMemMap(file, "hi".getBytes(), false));
        assertArrayEquals("hi".getBytes(), FileHelper.readFileMemMap(dir + File.separator, "m"));
        assertTrue(FileHelper.writeFileMemMap(dir, "m", "!".getBytes(), true));
        assertArrayEquals("hi!".getBytes(), FileHelper.readFileMemMap(file));

        assertTrue(FileHelper.writeFileMemMap(dir, "empty", new byte[0]));
        // An empty file reads back as null through the mapped read rather than as an empty array,
        // and null data makes the write report false.
        assertNull(FileHelper.readFileMemMap(new File(dir, "empty")));
        assertFalse(FileHelper.writeFileMemMap(dir, "none", null));
    }

    @Test
    public void existAndDelete()
    {
        String path = new File(tmp.getRoot(), "d").getPath();
        FileHelper.writFile(path, "1".getBytes());
        assertTrue(FileHelper.isExist(path));
        assertFalse(FileHelper.isExist(path + "x"));
        // Null and empty paths report absent instead of throwing, and deleting a file that is
        // already gone returns false.
        assertFalse(FileHelper.isExist(null));
        assertFalse(FileHelper.isExist(""));
        assertTrue(FileHelper.delFile(path));
        assertFalse(FileHelper.isExist(path));
        assertFalse(FileHelper.delFile(path));
    }
}
