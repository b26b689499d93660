package cn.gardero.im.common.token;

/**
 * An IM access token with its refresh token and the time (ms) it expires at.
 */
public interface IToken {
    String getAccessToken();

    String getRefreshToken();

    long getExpireTime();
}
