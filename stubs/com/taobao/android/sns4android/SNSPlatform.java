// Stand-in for SNS4Android social login (com.taobao.android.sns4android): the sign-in platforms.
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_ALIPAY, PLATFORM_WEIXIN, PLATFORM_QQ, PLATFORM_TAOBAO, PLATFORM_UC, PLATFORM_WEIBO
}
