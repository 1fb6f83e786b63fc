/*
 * Tests EasyCacheConsole against a real temporary directory, building each console through the
 * helper with a chosen path and an optional IDataSaveExec. The tests check last-write-wins for
 * strings, entity round trips, reads through a new console, memory-only writes, the exec's bytes
 * on disk, the constructor's config checks, and one key shared by several threads.
 */
package cache;

import cache.joggle.IDataSaveExec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class EasyCacheConsoleTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call builds a new config and a new console, so two consoles from this helper share only
     * the directory, not their memory.
     */
    private EasyCacheConsole console(File dir, IDataSaveExec exec)
    {
        CacheConfig config = new CacheConfig();
        config.setCachePath(dir.getPath());
        config.setDataExec(exec);
        return new EasyCacheConsole(config);
    }

    @Test
    public void stringsKeepTheLastValueAndSkipNulls()
    {
        File dir = tmp.getRoot();
        EasyCacheConsole console = console(dir, null);
        console.write("k", "first");
        console.write("k", "second");
        assertEquals("second", console.readToString("k"));
        assertNull(console.readToString("unknown"));
        assertNull(console.readToString(null));
        console.write(null, "v");
        console.write("nullValue", (String) null);
        assertNull(console.readToString("nullValue"));
        // Exactly one file exists at this point: the null-key write and the null-value write add
        // none, and both writes to k end up in a single file.
        assertArrayEquals(new String[]{"aw=="}, dir.list());
    }

    /**
     * The 10-second limit turns a hang into a failure: after the ClassCastException the same key
     * is written and read again, which could block if the failed read had left a lock on that key
     * held.
     */
    @Test(timeout = 10000)
    public void entitiesComeBackEqual()
    {
        EasyCacheConsole console = console(tmp.getRoot(), null);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("one", 1);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        console.write("map", map);
        console.write("list", list);
        assertEquals(map, console.readToEntity("map"));
        assertEquals(list, console.readToEntity("list"));
        assertNull(console.readToEntity("unknown"));
        try
        {
            // The value under map is an entity, so reading it as a string is expected to fail with
            // ClassCastException.
            console.readToString("map");
            fail();
        } catch (ClassCastException e)
        {
            console.write("map", "text");
        }
        assertEquals("text", console.readToString("map"));
    }

    @Test
    public void secondConsoleReadsFromDisk() throws Exception
    {
        File dir = tmp.getRoot();
        EasyCacheConsole first = console(dir, null);
        first.write("text", "a longer value");
        // The second value is shorter, and the file must hold exactly the 5 bytes of short, so the
        // rewrite replaces the 14 bytes of the first value instead of leaving its tail behind.
        first.write("text", "short");
        first.write("a??b", "slash");
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        first.write("a??c", map);

        assertArrayEquals("short".getBytes(), Files.readAllBytes(new File(dir, "dGV4dA==").toPath()));
        // The expected names contain '/', so File resolves them one directory below dir, which
        // matches the subdirectory rule noted in SerializableUtils.
        assertTrue(new File(dir, "YT8/Yg==").isFile());
        assertTrue(new File(dir, "YT8/Yw==").isFile());
        // second has written nothing itself, so its reads show what first left on disk.
        EasyCacheConsole second = console(dir, null);
        assertEquals("short", second.readToString("text"));
        assertEquals("slash", second.readToString("a??b"));
        assertEquals(map, second.readToEntity("a??c"));
    }

    @Test(timeout = 10000)
    public void memoryOnlyStaysInItsConsole()
    {
        File dir = tmp.getRoot();
        EasyCacheConsole console = console(dir, null);
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(1, 2));
        console.writeMemory("s", "value");
        console.writeMemory("e", list);
        assertEquals("value", console.readMemoryToString("s"));
        assertEquals(list, console.readMemoryToEntity("e"));
        try
        {
            console.readMemoryToString("e");
            fail();
        } catch (ClassCastException e)
        {
            console.writeMemory("e", list);
        }
        // writeMemory puts nothing on disk, so the directory stays empty and a second console
        // cannot see those keys.
        assertEquals(0, dir.list().length);
        EasyCacheConsole other = console(dir, null);
        assertNull(other.readToString("s"));

        other.write("disk", "v");
        // readMemoryToString looks only at this console's memory, while readToString also finds
        // the value that other wrote to disk.
        assertNull(console.readMemoryToString("disk"));
        assertEquals("v", console.readToString("disk"));
    }

    @Test(timeout = 10000)
    public void encryptedFileHoldsTheExecBytes() throws Exception
    {
        IDataSaveExec exec = new IDataSaveExec()
        {
            @Override
            public byte[] onEncrypt(String value)
            {
                // Example: plain text becomes the bytes of txet nialp#, which the assertion below
                // reads from the file; onDecrypt checks for the trailing # and then strips it and
                // reverses the rest.
                return new StringBuilder(value).reverse().append('#').toString().getBytes();
            }

            @Override
            public String onDecrypt(byte[] bytes)
            {
                String s = new String(bytes);
                if (!s.endsWith("#"))
                    throw new IllegalArgumentException(s);
                return new StringBuilder(s.substring(0, s.length() - 1)).reverse().toString();
            }
        };
        File dir = tmp.getRoot();
        console(dir, exec).write("secret", "plain text");
        assertArrayEquals("txet nialp#".getBytes(), Files.readAllBytes(new File(dir, "c2VjcmV0").toPath()));
        assertEquals("plain text", console(dir, exec).readToString("secret"));
        // The test expects the entity file's bytes to lack the trailing #, so reading it as a
        // string makes onDecrypt throw IllegalArgumentException; the write in the catch then
        // replaces the file with encrypted text that a fresh console can read.
        console(dir, exec).write("entity", new ArrayList<>(Arrays.asList("a")));
        EasyCacheConsole second = console(dir, exec);
        try
        {
            second.readToString("entity");
            fail();
        } catch (IllegalArgumentException e)
        {
            second.write("entity", "text");
        }
        assertEquals("text", console(dir, exec).readToString("entity"));
    }

    @Test
    public void configurationIsChecked()
    {
        try
        {
            new EasyCacheConsole(null);
            fail();
        } catch (NullPointerException e)
        {
            assertEquals("config can not be null !!!", e.getMessage());
        }
        for (String path : new String[]{null, ""})
        {
            CacheConfig config = new CacheConfig();
            config.setCachePath(path);
            try
            {
                new EasyCacheConsole(config);
                fail();
            } catch (NullPointerException e)
            {
                assertEquals("cachePath is null !", e.getMessage());
            }
        }
        // The constructor creates a missing directory together with its missing parents.
        File dir = new File(tmp.getRoot(), "not/yet");
        console(dir, null);
        assertTrue(dir.isDirectory());
    }

    /**
     * Four threads each write and read one shared key 100 times, then each writes 20000
     * memory-only keys of its own. Standard error is captured because failures caught in the cache
     * code, such as those in SerializableUtils, print a stack trace there instead of throwing; it
     * must stay empty.
     */
    @Test
    public void threadsOnOneKeyNeverMeetOnTheFileLock() throws Exception
    {
        EasyCacheConsole console = console(tmp.getRoot(), null);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        System.setErr(new PrintStream(err, true));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try
        {
            List<Future<?>> futures = new ArrayList<>();
            for (int t = 0; t < 4; t++)
            {
                final String value = "value" + t;
                futures.add(pool.submit(() -> {
                    for (int i = 0; i < 100; i++)
                    {
                        console.write("shared", value);
                        assertNotNull(console.readToString("shared"));
                    }
                    for (int i = 0; i < 20000; i++)
                        console.writeMemory(value + "-" + i, value);
                }));
            }
            for (Future<?> future : futures)
                future.get();
        } finally
        {
            pool.shutdown();
            System.setErr(oldErr);
        }
        assertEquals("", err.toString());
        for (int t = 0; t < 4; t++)
            for (int i = 0; i < 20000; i++)
                assertEquals("value" + t, console.readMemoryToString("value" + t + "-" + i));
        // The value left on disk must be one of the four written, whichever thread wrote last.
        assertTrue(console(tmp.getRoot(), null).readToString("shared").matches("value[0-3]"));
    }
}
