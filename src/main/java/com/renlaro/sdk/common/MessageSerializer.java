/*
 * A fastjson serializer that writes a MessageObj as one flat JSON object. It always writes code,
 * playable and error, and adds message and value only when they are non-null. Next to value it
 * records the value's class, which MessageDeserializer uses to restore the type.
 */
package com.renlaro.sdk.common;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 序列化 messageObj
 */
public class MessageSerializer implements ObjectSerializer {
    @Override
    public void write(JSONSerializer jsonSerializer, Object o, Object o1, Type type, int features) throws IOException {
        // The features argument is ignored, so both overloads produce the same output.
        write(jsonSerializer, o, o1, type);
    }

    public void write(JSONSerializer jsonSerializer, Object o, Object o1, Type type) throws IOException {
        MessageObj messageBean = (MessageObj) o;
        JSONObject value = new JSONObject();
        value.put("code", messageBean.code);
        if (messageBean.message != null) {
            value.put("message", messageBean.message);
        }
        value.put("playable", messageBean.playable);
        value.put("error", messageBean.error);
        if (messageBean.value != null) {
            value.put("value", messageBean.value);
            // Written only together with value. When value is null, the deserializer finds no
            // valueClass and leaves value null.
            value.put("valueClass", messageBean.value.getClass());
        }
        value.writeJSONString(jsonSerializer.getWriter());
    }
}
