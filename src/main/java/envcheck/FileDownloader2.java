/*
 * Downloads an HTTP resource into a local file with up to three attempts and returns true as soon
 * as one completes. Each attempt resets the target file and opens an HttpURLConnection with
 * 10-second connect and read timeouts and identity encoding. It requires status 200 and streams
 * the body through a 64 KB buffer. Any exception is logged through AppLog.error and leads to the
 * next attempt, and the finally block closes both streams and disconnects after every attempt.
 */
package envcheck;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import log.AppLog;

public class FileDownloader2 {
    private static transient ISurgeon $surgeonFlag;

    public static boolean download(String urlString, File destFile) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1843236283")) {
            return (Boolean) surgeon.surgeon$dispatch("-1843236283", new Object[]{urlString, destFile});
        }
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;

        int count = 0;
        // Runs at most three times, with count at 1, 2 and 3 on the attempts; a success breaks out
        // early.
        while (count < 3 && !result) {
            count++;

            try {
                // Deleting and recreating the file drops bytes that a failed earlier attempt left
                // behind. After three failures the file may still be empty or partly written.
                destFile.delete();

                File folder = destFile.getParentFile();
                if (folder != null) {
                    folder.mkdirs();
                }

                destFile.createNewFile();

                URL url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                // Any status other than 200, for example 404 or 206, becomes an IOException, so
                // the attempt is logged and retried.
                int nResponseCode = connection.getResponseCode();
                if (nResponseCode != 200) {
                    throw new IOException("error response: " + nResponseCode);
                }
                in = connection.getInputStream();
                out = new FileOutputStream(destFile);

                byte[] buffer = new byte[64 * 1024];
                int size = 0;
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                    out.flush();
                }
                result = true;
                break;
            } catch (Exception e) {
                AppLog.error(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return result;
    }

}
