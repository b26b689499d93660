package com.renlaro.sdk.common;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * A cloud-game event as it travels in JSON between the runtime and the business handlers: code,
 * message, an optional typed value, and whether it is an error (and if so, whether play can go
 * on). MessageSerializer and MessageDeserializer write and read it, keeping the value's class.
 */
@JSONType(serializer = MessageSerializer.class, deserializer = MessageDeserializer.class)
public class MessageObj {
    public int code;
    public String message;
    public Object value;
    public boolean error;
    public boolean playable;

    public MessageObj(int code, String message, Object value, boolean error) {
        this.code = code;
        this.message = message;
        this.value = value;
        this.error = error;
    }
}
