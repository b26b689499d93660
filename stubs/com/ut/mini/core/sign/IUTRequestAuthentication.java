// Stand-in for the UT SDK request signer interface.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String data);
}
