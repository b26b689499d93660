/*
 * Declares one entry point that runs an ability chosen by a type string, given JSON parameters and
 * a callback.
 */
package com.r2.diablo.arch.oblevio.core;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.datamodel.IInvokeCallBack;

/**
 * 接口调用，通过见面可以拿到页面上的接口能力，去调用任意协议和接口
 */
public interface IAbilityDataProvider {

    void  invoke(String abilitType, JSONObject abilitParams,IInvokeCallBack callBack);
}
