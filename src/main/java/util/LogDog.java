package util;

/**
 * 日志输出
 */
public class LogDog
{
    /**
     * Prints an error line on standard error.
     */
    public static void e(String msg)
    {
        // The message is printed as given, one line per call.
        System.err.println(msg);
    }
}
