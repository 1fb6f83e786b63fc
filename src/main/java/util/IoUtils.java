package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作
 */
public class IoUtils
{
    /**
     * Writes every byte of data; closes the stream afterwards only when isClose is true.
     */
    public static void writeToFull(OutputStream out, byte[] data, boolean isClose) throws IOException
    {
        try
        {
            // The finally closes the stream even when write throws, but only if isClose is true.
            out.write(data);
        } finally
        {
            if (isClose)
                out.close();
        }
    }

    /**
     * Reads until data is full or the stream ends.
     */
    public static void readToFull(InputStream in, byte[] data) throws IOException
    {
        int offset = 0;
        int len;
        // read may return fewer bytes than asked, so it loops. If the stream ends early, the rest
        // of data keeps its old contents.
        while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1)
            offset += len;
    }
}
