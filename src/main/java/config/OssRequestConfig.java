package config;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the OSS upload client: the app's id and secret for the credential service, the
 * remote paths to ask credentials for, and the key settings handed to the OSS client. The
 * test-bucket flag is process-wide: it points every OSS service at the debug server and turns on
 * the client's debug log.
 */
public class OssRequestConfig {
    /** Rule type of the remote paths that credentials are asked for path by path. */
    public static final int RULE_AUTH_PATH = 1;

    private static volatile boolean testBucket;

    private String appId;
    private String appSecret;
    private List<String> authPath;
    private final SearchFailed clientConfig = new SearchFailed();

    public static void setTestBucket(boolean isTestBucket) {
        testBucket = isTestBucket;
    }

    public static boolean isDebug() {
        return testBucket;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecretKey(String appSecret) {
        this.appSecret = appSecret;
    }

    /** Rules of another type than RULE_AUTH_PATH are ignored; a later call replaces the paths. */
    public void setRules(int type, List<String> rules) {
        if (type == RULE_AUTH_PATH) {
            authPath = rules == null ? null : new ArrayList<>(rules);
        }
    }

    public boolean isAuthByPath() {
        return authPath != null && !authPath.isEmpty();
    }

    public List<String> getAuthPath() {
        return authPath;
    }

    public SearchFailed getClientConfig() {
        return clientConfig;
    }

    /**
     * Fixed keys and the auth timeout (ms) for the OSS client; the keys stay empty when the
     * credential service's STS token signs the requests. An auth timeout of 0 keeps the client's
     * default.
     */
    public static class SearchFailed {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public int authTimeout;
    }
}
