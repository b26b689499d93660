// Stand-in for Huawei HMS push: the push token of this app id on this device (see VendorTokens).
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.gallafen.stub.vendorpush.VendorTokens;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || !"HCM".equals(scope)) {
            throw new ApiException(907135000, "arguments invalid");
        }
        return VendorTokens.token(context, "huawei", appId);
    }
}
