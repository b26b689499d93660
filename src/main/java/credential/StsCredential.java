package credential;

/**
 * Temporary OSS credentials handed out by the STS service: key id, secret, security token and
 * expiry time.
 */
public class StsCredential {
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;
    public final String expiration;

    public StsCredential(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
