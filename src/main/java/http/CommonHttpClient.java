/*
 * Blocking POST client over plain HTTP that returns the response body as a UTF-8 string. Timeouts
 * and Content-Type are fixed at construction, and each post opens, uses and closes its own
 * connection, keeping no per-call state in fields. Any I/O failure, including an error status, is
 * thrown to the caller.
 */
package http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import garsalin.files.StreamUtils;

public class CommonHttpClient implements HttpClient {

    private int connectTimeout = -1;
    private int readTimeout = -1;
    private String contentType;

    public CommonHttpClient(TimeUnit timeUnit, int connectTimeout, int readTimeout, String contentType) {
        // Only SECONDS is scaled: 10 with SECONDS gives 10000 ms, while any other unit, even
        // MINUTES, is taken as milliseconds.
        int multiple = timeUnit == TimeUnit.SECONDS ? 1000 : 1;
        this.connectTimeout = connectTimeout * multiple;
        this.readTimeout = readTimeout * multiple;
        this.contentType = contentType;
    }

    @Override
    public String post(String url, String body) throws IOException {
        DataOutputStream printout = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true); //自动处理302跳转
            connection.setRequestProperty("Content-Type", contentType);
            // Sets a JVM-wide property, turning off keep-alive for every URL connection in the
            // process.
            System.setProperty("http.keepAlive", "false");
            // 连接资源
            connection.connect();
            // 输出流
            printout = new DataOutputStream(connection.getOutputStream());
            printout.write(body.getBytes("UTF-8"));
            printout.flush();
            // The status is read but not used; for 400 or more getInputStream then throws, so HTTP
            // errors arrive as IOException.
            connection.getResponseCode();
            printout.close();
            // 获取返回结果
            is = connection.getInputStream();
            byte[] bytes = StreamUtils.readFully(is);
            connection.disconnect();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw e;
        } finally {
            // Cleanup failures are swallowed so they can't replace the returned body or the
            // original exception.
            try {
                if (printout != null) {
                    printout.close();
                }
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }
    }

    public static CommonHttpClientBuilder builder() {
        return new CommonHttpClientBuilder();
    }

    /**
     * With no setters, build always yields 10000 ms for both timeouts, since readTimeout copies
     * connectTimeout in field order, plus a form-encoded Content-Type.
     */
    public static class CommonHttpClientBuilder {
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        private Integer connectTimeout = 10 * 1000;
        private Integer readTimeout = connectTimeout;
        private String contentType = "application/x-www-form-urlencoded";

        public CommonHttpClient build() {
            return new CommonHttpClient(timeUnit, connectTimeout, readTimeout, contentType);
        }
    }

}
