/*
 * Holds an access token, a refresh token and an absolute expiry in epoch milliseconds behind the
 * IToken interface. Instances come from the constructor with an absolute time, from
 * fromRelativeExpireTime with a duration added to the clock, or from snapshot copying another
 * IToken.
 */
package cn.gardero.im.sdk.export.token;

import cn.gardero.im.common.token.IToken;

public class IMSdkToken implements IToken {

    private String accessToken;
    private String refreshToken;
    /**
     * An absolute point in time, not a duration; the constructor stores it unchanged.
     */
    private long expiredTime;  //ms

    public IMSdkToken(String accessToken, String refreshToken, long expiredTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiredTime = expiredTime;
    }

    /**
     * 返回token的过期时间
     *
     * @return 过期时间点, 单位:ms
     */
    @Override
    public long getExpireTime() {
        return this.expiredTime;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public String toString() {
        // Leaves out the refresh token.
        return "IMSdkToken{" +
                "mToken='" + accessToken + '\'' +
                ", mExpireTime=" + expiredTime +
                '}';
    }

    /**
     * @param accessToken
     * @param refreshToken
     * @param expireIn     单位:ms
     * @return
     */
    public static IMSdkToken fromRelativeExpireTime(String accessToken, String refreshToken, long expireIn) {
        // Converts a duration to an absolute time: with the clock at 1,000,000 ms and expireIn
        // 3,600,000, the stored expiry is 4,600,000.
        return new IMSdkToken(accessToken, refreshToken, System.currentTimeMillis() + expireIn);
    }

    public static IMSdkToken snapshot(IToken token) {
        if (token == null) {
            return null;
        }
        // Reads the three values once, at call time; a null source gives null.
        return new IMSdkToken(token.getAccessToken(), token.getRefreshToken(), token.getExpireTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IMSdkToken that = (IMSdkToken) o;

        // The refresh token is ignored, so tokens differing only there are equal. A null access
        // token on this object throws NullPointerException.
        if (expiredTime != that.expiredTime) return false;
        return accessToken.equals(that.accessToken);
    }

    @Override
    public int hashCode() {
        int result = accessToken.hashCode();
        // Folds the 64-bit expiry into 32 bits by XORing its high and low halves; it hashes the
        // same two fields equals compares.
        result = 31 * result + (int) (expiredTime ^ (expiredTime >>> 32));
        return result;
    }
}
