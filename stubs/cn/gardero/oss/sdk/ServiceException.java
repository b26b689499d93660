// Stand-in for the OSS SDK's service-side error (cn.gardero.oss.sdk): the object store answered
// with an error code, as for an expired security token.
package cn.gardero.oss.sdk;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;

    public ServiceException(int statusCode, String message, String errorCode) {
        super("[StatusCode]: " + statusCode + ", [Code]: " + errorCode + ", [Message]: " + message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
