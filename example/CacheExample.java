/*
 * Runs the cache end to end from the command line: one console writes a string and a HashMap under
 * the directory given as the first argument, then a second console built from the same config
 * reads both back and prints them. The config must hold the path before either console is built.
 */
import cache.CacheConfig;
import cache.EasyCacheConsole;

import java.util.HashMap;

/**
 * 示例：写入一个字符串和一个实体，再由第二个控制台从硬盘读回
 */
public class CacheExample
{
    public static void main(String[] args)
    {
        // Without a directory there is nothing to point the cache at, so the program stops with
        // exit status 1.
        if (args.length < 1)
        {
            System.err.println("usage: java -cp target/classes example/CacheExample.java <cache dir>");
            System.exit(1);
        }
        CacheConfig config = new CacheConfig();
        config.setCachePath(args[0]);

        EasyCacheConsole writer = new EasyCacheConsole(config);
        HashMap<String, Integer> scores = new HashMap<>();
        scores.put("alice", 3);
        scores.put("bob", 5);
        writer.write("greeting", "hello cache");
        // HashMap is Serializable, so it goes through the entity path, and readToEntity hands it
        // back as the caller's declared type without a cast.
        writer.write("scores", scores);

        // A new console starts with empty memory, so both values come from the files on disk.
        EasyCacheConsole reader = new EasyCacheConsole(config);
        System.out.println("greeting = " + reader.readToString("greeting"));
        HashMap<String, Integer> read = reader.readToEntity("scores");
        System.out.println("scores = " + read);
    }
}
