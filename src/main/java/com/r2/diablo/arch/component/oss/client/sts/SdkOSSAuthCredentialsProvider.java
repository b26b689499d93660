/*
 * Supplies temporary storage credentials to the SDK and derives the bucket, endpoint, object keys
 * and public URLs from the last successful grant. requestAuthCredential asks the service for a
 * grant, by path or not depending on the owning client's config, and caches it in CachedAuth.
 * Every getter returns null until that succeeds. The SDK pulls the token through
 * getFederationToken, and SdkOSSClient polls isTokenInvalid to decide when to request again.
 */
package com.r2.diablo.arch.component.oss.client.sts;

import android.net.Uri;
import android.text.TextUtils;

import com.r2.diablo.arch.component.oss.client.SdkOSSClient;
import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.common.auth.OSSFederationCredentialProvider;
import com.r2.diablo.arch.component.oss.sdk.common.utils.TimeUtils;

import token.FederationToken;

import java.util.List;

public class SdkOSSAuthCredentialsProvider extends OSSFederationCredentialProvider {
    private CachedAuth mAuthCret;
    private final AbstractOssService mOssService;

    private final String mAppId;
    private final String mAppSerect;

    private SdkOSSClient mClient;

    public SdkOSSAuthCredentialsProvider(String appId, String appSerect, AbstractOssService service, SdkOSSClient client) {
        this.mOssService = service;
        this.mAppId = appId;
        this.mAppSerect = appSerect;
        this.mClient = client;
    }

    /**
     * Returns false when the service is missing or gives no grant; a failed call leaves any
     * earlier grant cached.
     */
    public boolean requestAuthCredential() {
        if (mOssService != null) {
            ServAuth authResp = null;
            if (!mClient.getAuthConfig().isAuthByPath()) {
                authResp = mOssService.requestAuthCredential(mAppId, mAppSerect);
            } else {
                authResp = mOssService.requestAuthCredentialByPath(mAppId, mAppSerect, mClient.getAuthConfig().getAuthPath());
            }
            if (authResp != null) {
                mAuthCret = new CachedAuth(authResp);
                return true;
            }
        }
        return false;
    }

    public String genObjectKey(String objName) {
        if (mAuthCret != null) {
            return mAuthCret.buildHostUrl(objName);
        }
        return null;
    }

    /**
     * An empty remote uses the first granted entry. Otherwise the first entry containing remote as
     * a substring becomes the prefix, so entries img/a/ and doc/b/ with remote doc and x.png give
     * doc/b/x.png.
     */
    public String genObjectKey(String remote, String objName) {
        if (TextUtils.isEmpty(remote)) {
            return genObjectKey(objName);
        }
        if (mAuthCret != null) {
            return mAuthCret.matchObjectKey(remote, objName);
        }
        return null;
    }

    public String genPublishUrl(String objKey) {
        if (mAuthCret != null) {
            return mAuthCret.buildPublishUrl(objKey);
        }
        return null;
    }

    public String getBucket() {
        if (mAuthCret != null) {
            return mAuthCret.getBucket2();
        }
        return null;
    }

    public String getEndPoint() {
        if (mAuthCret != null) {
            return mAuthCret.getEndPoint2();
        }
        return null;
    }

    /**
     * Returns false when nothing is cached, so callers must check for a missing client separately.
     */
    public boolean isTokenInvalid() {
        if (mAuthCret != null) {
            return mAuthCret.isExpired();
        }
        return false;
    }

    @Override
    public FederationToken getFederationToken() throws ClientException {
        if (mAuthCret == null || mAuthCret.isExpired()) {
            throw new ClientException("oss token\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42\u5a92\u4f53\u4e91token");
        }
        return mAuthCret.getToken();
    }

    public static class CachedAuth {
        final ServAuth response;
        final FederationToken token;
        /**
         * The token is built once from the STS credential, so its expiry is fixed when the grant
         * arrives.
         */
        CachedAuth(ServAuth response) {
            this.response = response;
            this.token = new FederationToken(response.getStsCredential());
        }

        /**
         * The key is the first granted prefix plus objName, with no separator added.
         */
        public String buildHostUrl(String objName) {
            List<String> response = this.response.getResList();
            if (response != null && response.size() > 0) {
                String url = response.get(0);
                return url + objName;
            }
            return null;
        }

        public String matchObjectKey(String remote, String objName) {
            List<String> response = this.response.getResList();
            if (response == null) return null;
            for (String url: response) {
                int pos = url.indexOf(remote);
                if (pos >= 0) {
                    return url + objName;
                }
            }
            return null;
        }

        /**
         * The list only gates the result. The URL is the publish host with objKey appended as an
         * encoded path, keeping its slashes.
         */
        public String buildPublishUrl(String objKey) {
            List<String> response = this.response.getResList();
            if (response != null && response.size() > 0) {
                // For example, key a b/c.png is appended to the CDN domain as the path
                // a%20b/c.png.
                Uri uri = Uri.parse(this.response.getEnv().getCdnDomain());
                return uri.buildUpon().appendEncodedPath(Uri.encode(objKey, "/")).build().toString();
            }
            return null;
        }

        // The token counts as expired 300 seconds before its expiration time.
        private boolean isExpired() {
            // Both sides are in seconds, so a token expiring at 10000 counts as expired once the
            // clock passes 9700.
            return ((TimeUtils.currentTimeMillis() / 1000) > token.getExpiration() - 300);
        }

        /**
         * Bucket and endpoint come from the grant's env, so they can change after each refresh.
         */
        public String getBucket2() {
            return this.response.getEnv().getBucket();
        }

        public String getEndPoint2() {
            return this.response.getEnv().getPublicEndpoint();
        }

        FederationToken getToken() {
            return token;
        }
    }
}
