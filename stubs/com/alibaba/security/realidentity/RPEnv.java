// Stand-in for the Real-identity RPSDK (com.alibaba.security.realidentity): the verification service
// environment that RPVerify.init is given.
package com.alibaba.security.realidentity;

public enum RPEnv {
    ONLINE, PRE, DAILY
}
