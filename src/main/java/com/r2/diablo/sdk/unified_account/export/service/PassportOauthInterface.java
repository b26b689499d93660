/*
 * Contract for the third-party OAuth component, plus the platform enum and two listener types used
 * around it. OauthPlatformConfig maps each platform constant to a lowercase key string, and
 * fromString turns a key back into a constant. thirdPartyLogin starts a login for one platform and
 * reports through ThirdPartyLoginListener. onActivityResult hands the platform SDK's activity
 * result back to the component, keyed by the platform string.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import containerconfig.ContainerConfig;

import java.util.Map;

import org.json.JSONObject;

@Keep
public interface PassportOauthInterface extends IComponent {

    @Keep
    enum OauthPlatformConfig {
        PLATFORM_NONE("none"),
        PLATFORM_TAOBAO("taobao"),
        PLATFORM_ALIPAY("alipay"),
        PLATFORM_WECHAT("wechat"),
        PLATFORM_QQ("qq"),
        ;
        private String platform;

        private OauthPlatformConfig(String platform) {
            this.platform = platform;
        }

        /**
         * A linear, case-insensitive scan over all constants. An input that differs from a key
         * only in letter case still matches that key's constant. Unlisted keys, and null because
         * equalsIgnoreCase(null) is false, fall back to PLATFORM_NONE.
         */
        public static OauthPlatformConfig fromString(String platform) {
            for (OauthPlatformConfig p:OauthPlatformConfig.values()) {
                if (p.getPlatform().equalsIgnoreCase(platform)) {
                    return p;
                }
            }
            return OauthPlatformConfig.PLATFORM_NONE;
        }

        public String getPlatform() {
            return platform;
        }

    }

    @Keep
    interface ThirdPartyLoginListener {

        void onSuccess(@Nullable QueryUserInfo queryUserInfo);

        void onFail(String reason, String desc);
    }


    @Override
    boolean initialize(Context context, JSONObject params);

    /**
     * 判断第三方终端相关信息
     */
    String isSupportThirdParty(String platform,Context context,ContainerConfig.EnvConfig envConfig);

    /**
     * 拉起第三方登录操作
     */
    void thirdPartyLogin(@NonNull OauthPlatformConfig oauthPlatformConfig, @NonNull Bundle arguments, ThirdPartyLoginListener loginListener);

    /**
     * 传递第三方SDK的回调结果
     */
    void onActivityResult(String oauthPlatform,int requestCode, int resultCode, Intent data);


    /**
     * Separate from ThirdPartyLoginListener: it also reports the init outcome and a nextUrl, and
     * its success adds a ticket and a map of auto-login tickets to the user info.
     */
    @Keep
    interface OauthListener {

        void onInitSuccess();

        void onInitFail(String errorCode, String errorMsg);

        /**
         * 回调nextUrl
         */
        void onNextUrl(String nextUrl);

        /**
         * 回调成功
         */
        void onSuccess(@Nullable QueryUserInfo accountInfo, String ticket, Map<String, String> autoLoginTicketMap);

        /**
         * 回调失败
         */
        void onFail(String errorCode, String errorMsg, String nextUrl);

    }

}
