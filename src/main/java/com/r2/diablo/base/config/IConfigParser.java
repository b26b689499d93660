package com.r2.diablo.base.config;

import com.alibaba.fastjson.JSONObject;

/**
 * Turns a remote config namespace's values into a typed settings object.
 */
public interface IConfigParser<T> {
    T parse(JSONObject jsonObject);
}
