// Stand-in for the Real-identity RPSDK (com.alibaba.security.realidentity): the callback that
// receives the end of a verification started with RPVerify.start.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, RPDetail detail);
}
