/*
 * Tests the disk tier and the memory tier on their own, without the console in front of them. The
 * disk test runs in a fresh temporary folder and checks containsKey, string and entity round
 * trips, null for missing keys, and null for a file that cannot be deserialized. The memory test
 * checks the same round trips and that null keys are ignored.
 */
package cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import storage.FileHelper;

import static org.junit.Assert.*;

public class CacheTierTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void diskTierAlone()
    {
        String path = tmp.getRoot().getPath();
        CacheDisk disk = new CacheDisk(path);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("x", "y"));
        assertFalse(disk.containsKey("s"));
        disk.write("s", "value");
        disk.write("e", list);
        assertTrue(disk.containsKey("s"));
        // A null key reports absent instead of throwing.
        assertFalse(disk.containsKey(null));
        assertEquals("value", disk.readToString("s"));
        assertEquals(list, disk.readToEntity("e"));
        assertNull(disk.readToString("missing"));
        assertNull(disk.readToEntity("missing"));
        // a file that holds no serialized object reads as null
        FileHelper.writFile(path, "bad", "not an object".getBytes());
        assertNull(disk.readToEntity("bad"));
    }

    @Test
    public void memoryTierAlone()
    {
        CacheMemory memory = new CacheMemory();
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(1, 2));
        memory.write("s", "value");
        memory.write("e", list);
        assertTrue(memory.containsKey("s"));
        assertFalse(memory.containsKey("missing"));
        assertEquals("value", memory.readToString("s"));
        assertEquals(list, memory.readToEntity("e"));
        // Writes under a null key are dropped: afterwards neither the string nor the entity can be
        // found or read back.
        memory.write(null, "v");
        memory.write(null, list);
        assertFalse(memory.containsKey(null));
        assertNull(memory.readToString(null));
        assertNull(memory.readToEntity(null));
    }
}
