// Stand-in for the Aliyun number auth SDK (gatewayauth): the answer of getLoginMaskPhone.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public interface OnLoginPhoneListener {
    void onGetLoginPhone(LoginPhoneInfo info);

    void onGetFailed(String message);
}
