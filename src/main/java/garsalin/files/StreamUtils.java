/*
 * Copies streams in 4 KB chunks and can hash the bytes with MD5 as they pass through. None of
 * these methods close the streams they are given, so callers must close them.
 */
package garsalin.files;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StreamUtils {

    public static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = is.read(buffer, 0, buffer.length))) {
            os.write(buffer, 0, n);
        }
    }

    /** Reads the stream to its end. */
    public static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return out.toByteArray();
    }

    public static String copyAndDigest(InputStream is, OutputStream os) throws NoSuchAlgorithmException, IOException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        // Each chunk is hashed and written in the same pass, so the returned MD5 covers exactly
        // the bytes written to os.
        while (-1 != (n = is.read(buffer, 0, buffer.length))) {
            md5.update(buffer, 0, n);
            os.write(buffer, 0, n);
        }
        return Md5Utils.digestToHex(md5);
    }
}
