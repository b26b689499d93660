/*
 * Wraps every adapter Gson builds so that a read which throws returns null instead of failing the
 * whole document. Before reading, the wrapper records the reader's path. On failure it skips
 * whatever is left of the broken value, then closes every object or array the delegate had opened
 * below that path. The reader then sits just after the value, and the enclosing parse carries on.
 * Writing passes straight to the delegate.
 */
package com.r2.diablo.base.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory
{
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // The delegate is the adapter Gson would have chosen if this factory were absent; asking
        // it for the same type would return this factory's wrapper again.
        final TypeAdapter<T> typeAdapter = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            // 解析失败时消费掉剩余的 JSON 内容
            private void consumeAll(final JsonReader jsonReader) throws IOException {
                if (jsonReader.hasNext()) {
                    final JsonToken peek = jsonReader.peek();
                    if (peek == JsonToken.STRING) {
                        jsonReader.skipValue();
                    }
                    else if (peek == JsonToken.BEGIN_ARRAY) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            consumeAll(jsonReader);
                        }
                        jsonReader.endArray();
                    }
                    else if (peek == JsonToken.BEGIN_OBJECT) {
                        jsonReader.beginObject();
                        // Inside an object each iteration meets a NAME, so one call takes one
                        // name/value pair.
                        while (jsonReader.hasNext()) {
                            consumeAll(jsonReader);
                        }
                        jsonReader.endObject();
                    }
                    else if (peek == JsonToken.END_ARRAY) {
                        jsonReader.endArray();
                    }
                    else if (peek == JsonToken.END_OBJECT) {
                        jsonReader.endObject();
                    }
                    else if (peek == JsonToken.NUMBER) {
                        jsonReader.skipValue();
                    }
                    else if (peek == JsonToken.BOOLEAN) {
                        jsonReader.nextBoolean();
                    }
                    else if (peek == JsonToken.NAME) {
                        jsonReader.nextName();
                        consumeAll(jsonReader);
                    }
                    else if (peek == JsonToken.NULL) {
                        jsonReader.nextNull();
                    }
                }
            }
            
            @Override
            public void write(final JsonWriter jsonWriter, final T t) throws IOException {
                typeAdapter.write(jsonWriter, t);
            }
            
            @Override
            public T read(final JsonReader jsonReader) throws IOException {
                // Taken before the delegate advances, for example "$.data". Every later path check
                // compares against it.
                final String path = jsonReader.getPath();
                try {
                    return typeAdapter.read(jsonReader);
                }
                catch (Throwable t) {
                    // A value the delegate never began is skipped; one it read to its end is not.
                    if (jsonReader.getPath().equals(path) && jsonReader.peek() != JsonToken.NAME) {
                        this.consumeAll(jsonReader);
                    }
                    // While the path is longer than the value's own, the reader is still inside an
                    // object or array the delegate began: the rest of each is skipped to its end.
                    while (jsonReader.getPath().length() > path.length() && jsonReader.getPath().startsWith(path)) {
                        // Skips the siblings that follow the failure point inside the innermost
                        // open container.
                        while (jsonReader.hasNext()) {
                            this.consumeAll(jsonReader);
                        }
                        // With no more items, the next token closes that container, and closing it
                        // shortens the path by one level. The loop therefore runs once per level
                        // the delegate left open.
                        if (jsonReader.peek() == JsonToken.END_ARRAY) {
                            jsonReader.endArray();
                        }
                        else {
                            jsonReader.endObject();
                        }
                    }
                    // The caller gets null in place of the value that failed.
                    return null;
                }
            }
        };
    }
}
