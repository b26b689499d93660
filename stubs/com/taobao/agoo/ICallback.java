// Stand-in for the Agoo push SDK (com.taobao.agoo): the result of a bind / alias call.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errCode, String errDesc);
}
