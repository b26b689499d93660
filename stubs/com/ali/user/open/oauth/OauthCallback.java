// Stand-in for the AliMember open SDK oauth callback.
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String site, Map<Object, Object> result);

    void onFail(String site, int code, String msg);
}
