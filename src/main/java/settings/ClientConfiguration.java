package settings;

/**
 * Settings of one OSS client: fixed keys (empty when an STS token signs the requests) and the
 * timeout (ms) of each request; 0 keeps the client's default.
 */
public class ClientConfiguration {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private int authTimeout;

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setAuthTimeout(int authTimeout) {
        this.authTimeout = authTimeout;
    }

    public int getAuthTimeout() {
        return authTimeout;
    }
}
