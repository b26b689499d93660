/*
 * Builds an account-authorization request for the Alipay SDK, signs it and runs the SDK's AuthTask
 * on a new thread. auth is the entry point: getAuthInfo assembles quoted key=value pairs with a
 * fresh target id and sign date, and sign signs that string with a key looked up through
 * SecurityHelper. The URL-encoded signature and the sign type are then appended before the SDK
 * call. Every outcome, including local signing failures, reaches the caller through the
 * IAilPayAuth callback when one is given. One instance is shared through defaultSDK.
 */
package com.gallafen.mall.third.alipay.sdk;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.AuthTask;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.mall.third.alipay.sdk.auth.AuthResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.security2.SecurityHelper;

public class AlipaySDK {
    private static final String TAG = "AlipaySDK";
    /**
     * These constants are lookup keys passed to SecurityHelper.getExtraData, not the values
     * themselves.
     */
    private static final String PARTNER = "PARTNER";

    private static final String APP_ID = "APP_ID";
    private static final String RSA_PRIVATE = "RSA_PRIVATE";

    private static AlipaySDK _instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AlipaySDK defaultSDK() {
        if (null == _instance) {
            _instance = new AlipaySDK();
        }
        return _instance;
    }

    private String getAuthInfo() {
        // unsigned auth parameters
        String authInfo = "apiname=\"com.alipay.account.auth\"&app_id=\"" + SecurityHelper.getExtraData(APP_ID)
                + "\"";
        authInfo += "&app_name=\"mc\"";
        authInfo += "&auth_type=\"AUTHACCOUNT\"";
        authInfo += "&biz_type=\"openservice\"";
        authInfo += "&pid=\"" + SecurityHelper.getExtraData(PARTNER) + "\"";
        authInfo += "&product_id=\"WAP_FAST_LOGIN\"";
        authInfo += "&scope=\"kuaijie\"";
        // target_id is regenerated on each call, so no two requests carry the same string.
        authInfo += "&target_id=\"" + getRandomNo() + "\"";
        authInfo += "&sign_date=\"" + getSignDate() + "\"";

        return authInfo;
    }

    private String getRandomNo() {
        // Fourteen digits from month to milliseconds, followed by a random int that may be
        // negative and so add a minus sign.
        SimpleDateFormat fullDate = new SimpleDateFormat("MMddHHmmssSSSS", Locale.getDefault());
        String strDate = fullDate.format(new Date());
        strDate = strDate + new Random().nextInt();
        return strDate;
    }

    public String getSignDate() {
        // Formatted in the device's default time zone and locale.
        SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return fullDate.format(new Date());
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    public void auth(final Context ctx, final IAilPayAuth payAuth) {
        String authInfo = getAuthInfo();
        LogUtil.d(TAG, "auth info=" + authInfo);
        // The signature covers authInfo exactly as built; the sign and sign_type fields appended
        // later are outside it.
        String signedAuthInfo = sign(ctx, authInfo);
        String encodedAuthInfo = signedAuthInfo;
        try {
            // 仅需对sign 做URL编码
            if (null != signedAuthInfo) {
                encodedAuthInfo = URLEncoder.encode(signedAuthInfo, "UTF-8");
            } else {
                AuthResult result = new AuthResult();
                result.setResultStatus("sign null");
                // With a null callback the failure is simply dropped.
                if (null != payAuth) {
                    payAuth.auth(result);
                }

                return;
            }
        } catch (UnsupportedEncodingException e) {
            AuthResult result = new AuthResult();
            result.setResultStatus("sign encode error");
            if (null != payAuth) {
                payAuth.auth(result);
            }
            return;
        }

        final String authInfo2 = authInfo + "&sign=\"" + encodedAuthInfo + "\"&" + getSignType();

        Runnable aliBaba = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) ctx);
                // 调用授权接口，获取授权结果
                String result = authTask.auth(authInfo2, true);
                LogUtil.d(TAG, "auth result=" + result);
                if (null != payAuth) {
                    payAuth.auth(new AuthResult(result));
                }
            }
        };

        // AuthTask.auth blocks, so it runs off the calling thread; as a result the callback fires
        // on this worker thread, and ctx must be an Activity or the cast throws there.
        Thread authThread = new Thread(aliBaba);
        authThread.start();
    }

    public String sign(Context context, String authInfo) {
        // The key is fetched on every sign call, never cached.
        String privateKey = SecurityHelper.getExtraData(RSA_PRIVATE);
        return SignUtils.sign(authInfo, privateKey);
    }
}
