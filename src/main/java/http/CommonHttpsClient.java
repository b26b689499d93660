/*
 * Blocking HTTPS POST client that returns the response body as a UTF-8 string, optionally
 * connecting to an IP resolved beforehand. With an IP, the URL host is replaced by it and the
 * original name goes in the Host header; the hostname verifier reads that header from the
 * connection field, so the certificate is checked against the name. Redirects are not followed,
 * and any I/O failure, including an error status, is logged and thrown.
 */
package http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import util.Logger3;
import garsalin.files.StreamUtils;

public class CommonHttpsClient implements HttpClient {
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private String contentType;
    // 通过HTTPDNS解析得到的ip，没有则为null
    private String ip = null;
    /**
     * Shared by post and its verifier; each post overwrites it, so calls on one instance must not
     * overlap.
     */
    private HttpsURLConnection connection = null;

    public CommonHttpsClient(TimeUnit timeUnit, int connectTimeout, int readTimeout, String contentType, String ip) {
        int multiple = timeUnit == TimeUnit.SECONDS ? 1000 : 1;
        this.connectTimeout = connectTimeout * multiple;
        this.readTimeout = readTimeout * multiple;
        this.contentType = contentType;
        this.ip = ip;
    }

    @Override
    public String post(String url, String body) throws IOException {
        DataOutputStream printout = null;
        InputStream is = null;
        try {
            URL u = new URL(url);
            // Any non-null ip takes this path; the builder passes null unless setIp was called.
            if (ip != null) {
                Logger3.i("CommonHttpsClient", "Get IP: " + ip + " for host: " +
                        u.getHost() + " from HTTPDNS successfully!");
                // replaceFirst reads the host as a regular expression and rewrites only its first
                // match in the URL.
                String url2 = url.replaceFirst(u.getHost(), ip);
                connection = (HttpsURLConnection) new URL(url2).openConnection();
                // sni场景，新增host头设置方法，采用原有逻辑进行HostnameVerifier验证，详见verify方法的注释
                connection.setRequestProperty("Host", u.getHost());
            } else {
                // 通过传统DNS解析ip
                connection = (HttpsURLConnection) u.openConnection();
            }

            // sni场景，hostname不在证书的san内，这里进行hostname的修正
            connection.setHostnameVerifier(new HostnameVerifier() {
                // Runs during the handshake inside connect and prefers the Host header, so an IP
                // connection is verified against the original domain; otherwise it uses the URL's
                // host.
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // 优先取请求头中的Host，没有则取URL中的host
                    // 若通过传统DNS解析ip，下面hostname和realHost的值是一样的
                    String realHost = connection.getRequestProperty("Host");
                    if (null == realHost) {
                        realHost = connection.getURL().getHost();
                    }
                    // 以realHost校验证书
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(realHost, session);
                }
            });
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false); //禁止自动跳转
            connection.setRequestProperty("Content-Type", contentType);
            // Process-wide property: disables keep-alive for every URL connection, not just this
            // one.
            System.setProperty("http.keepAlive", "false");
            // 连接资源
            connection.connect();
            // 输出流
            printout = new DataOutputStream(connection.getOutputStream());
            printout.write(body.getBytes("UTF-8"));
            printout.flush();
            // For a status of 400 or more getInputStream throws, so error replies reach the caller
            // as IOException, while a 3xx reply returns its own body.
            connection.getResponseCode();
            printout.close();
            // 获取返回结果
            is = connection.getInputStream();
            byte[] bytes = StreamUtils.readFully(is);
            connection.disconnect();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            Logger3.e("CommonHttpsClient", e, "SSL Request Error!");
            throw e;
        } finally {
            // Any cleanup error, including one from the error stream, is swallowed so it can't
            // replace the result or the thrown exception.
            try {
                if (printout != null) {
                    printout.close();
                }
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    InputStream es = connection.getErrorStream();
                    if (es != null) {
                        es.close();
                    }
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }
    }

    public static CommonHttpsClientBuilder builder() {
        return new CommonHttpsClientBuilder();
    }

    /**
     * Defaults match the HTTP builder, 10000 ms timeouts and a form-encoded Content-Type; only ip
     * can be changed.
     */
    public static class CommonHttpsClientBuilder {

        private String ip;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        private Integer connectTimeout = 10 * 1000;
        private Integer readTimeout = connectTimeout;
        private String contentType = "application/x-www-form-urlencoded";

        public CommonHttpsClientBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public CommonHttpsClient build() {
            return new CommonHttpsClient(timeUnit, connectTimeout, readTimeout, contentType, ip);
        }
    }
}
