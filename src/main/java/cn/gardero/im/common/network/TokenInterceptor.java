/*
 * Adds an access token to requests bound for the IM PaaS or biz hosts, except token-fetch
 * requests. The token is fetched synchronously for the current user before the request is passed
 * down the chain.
 */
package cn.gardero.im.common.network;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.token.IToken;
import cn.gardero.im.common.token.TokenManager;

import e1.d_2;

import g1.b_2;

public class TokenInterceptor implements d_2 {

    @Override
    public b_2 intercept(d_2.a_2 chain) {
        g1.a_2 request = chain.request();
        // Reading these hosts can run NetworkComponent setup on this thread if setup has not
        // finished.
        if (request.e().equals(NetworkComponent.getInstance().getImPass().getHost()) || request.e().equals(NetworkComponent.getInstance().getImBizService().getHost())) {
            IMLog.v("TokenManager", "intercept() called " + request.c());
            if (!isTokenRequest(request)) {
                IToken token = TokenManager.getInstance().syncFetchToken(AccountManager.getInstance().getCurUid());
                // With no token, the request still proceeds, only without the token parameter.
                if (token != null) {
                    request.q("token", token.getAccessToken());
                    IMLog.v("TokenManager", "request put token called");
                }
            }
        }
        b_2 response = chain.a(request);
        return response;
    }

    private boolean isTokenRequest(g1.a_2 request) {
        return request != null && request.k() != null && request.k().contains("cs/app/token.fetch");
    }
}
