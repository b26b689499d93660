package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.datagson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;

import java.io.IOException;

import javax.annotation.Nullable;

import mtopsdk.mtop.domain.MtopResponse;

public final class MtopDataGsonResponseBodyConverter<T> implements Converter<MtopResponse, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MtopDataGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public T convert(MtopResponse value) throws IOException {
        // The body is decoded with the platform default charset and must be a JSON object. Only
        // its "data" member is passed to the adapter; if there is no "data", null is returned.
        JsonObject jsonObject = gson.fromJson(new String(value.getBytedata()), JsonObject.class);
        JsonElement element = jsonObject.get("data");
        if (element == null) {
            return null;
        }

        return adapter.fromJson(element.toString());
    }
}
