// Stand-in for Aliyun HTTPDNS: which address family a lookup asks for.
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both
}
