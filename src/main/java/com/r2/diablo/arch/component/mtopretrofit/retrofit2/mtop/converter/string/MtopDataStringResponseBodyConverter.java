/*
 * Converts an MTOP response body to the raw JSON text of its "data" member: the bytes are decoded
 * with the platform default charset, parsed as a JSON object, and the member is written back out
 * as a string.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.string;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;

import java.io.IOException;

import javax.annotation.Nullable;

import mtopsdk.mtop.domain.MtopResponse;

public final class MtopDataStringResponseBodyConverter<T> implements Converter<MtopResponse, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MtopDataStringResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public T convert(MtopResponse value) throws IOException {
        JsonObject jsonObject = gson.fromJson(new String(value.getBytedata()), JsonObject.class);
        JsonElement element = jsonObject.get("data");
        if (element == null) {
            return null;
        }
        // The cast is unchecked, so the result is only a real T when T is String; a body
        // {"data":{"a":1}} gives {"a":1}.
        return (T)element.toString();
    }
}
