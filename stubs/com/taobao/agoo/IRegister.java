// Stand-in for the Agoo push SDK (com.taobao.agoo): the result of registering the device.
package com.taobao.agoo;

public interface IRegister {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
