/*
 * A fastjson deserializer that rebuilds a MessageObj from the JSON object layout written by
 * MessageSerializer. It restores the typed value from the class name stored beside it.
 */
package com.renlaro.sdk.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * 反序列化 messageObj
 */
public class MessageDeserializer implements ObjectDeserializer {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // If the code or error keys are missing, fastjson falls back to 0 and false; a missing
        // message gives null.
        JSONObject jsonObject = parser.parseObject();
        int code = jsonObject.getIntValue("code");
        String message = jsonObject.getString("message");
        boolean isError = jsonObject.getBooleanValue("error");
        Object value = null;
        try {
            //反序列化时自动初始化类型
            String valueClazz = jsonObject.getString("valueClass");
            // If loading the class or converting the value fails, the stack trace is printed and
            // value stays null, but a MessageObj is still returned.
            if (!TextUtils.isEmpty(valueClazz)) {
                value = jsonObject.getObject("value",  getClass().getClassLoader().loadClass(valueClazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) new MessageObj(code, message, value, isError);
    }

    @Override
    public int getFastMatchToken() {
        // Tells fastjson that this deserializer expects a JSON object starting with a left brace.
        return com.alibaba.fastjson.parser.JSONToken.LBRACE;
    }
}
