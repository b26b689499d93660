package com.r2.diablo.arch.component.maso.core.http;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.IOException;

/**
 * 认证代理
 */
public interface Authenticator {

    /**
     * An authenticator that knows no credentials and makes no attempt to authenticate.
     */
    Authenticator NONE = new Authenticator() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public HttpRequest authenticate(AuthRoute authRoute, HttpResponse2 response) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1894171431")) {
                return (HttpRequest) surgeon.surgeon$dispatch("-1894171431", new Object[]{this, authRoute, response});
            }
            // Null means no retry request is produced, so the failed response is not retried with
            // credentials.
            return null;
        }
    };

    /**
     * 尝试认证
     *
     * @param route    认证route
     * @param response 认证失败的response
     * @return 具有认证信息的重试请求，或者null
     */
    HttpRequest authenticate(AuthRoute route, HttpResponse2 response) throws IOException;
}
