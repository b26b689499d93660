// Stand-in for the OSS SDK's client-side error (cn.gardero.oss.sdk): a failure before or while
// the request reaches the service (no credentials, a local file that cannot be read).
package cn.gardero.oss.sdk;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
