/*
 * Lets Gson read and write CharSequence values as JSON strings. A JSON null becomes a Java null
 * and the reverse, and any other value is written using its toString form.
 */
package com.r2.diablo.oneprivacy.info;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @Description: TypeAdapter for CharSequence
 */
public class CharSequenceTypeAdapter extends TypeAdapter<CharSequence> {
    @Override
    public CharSequence read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed so that the reader moves past it before the next
            // value is read.
            in.nextNull();
            return null;
        }

        return in.nextString();
    }

    @Override
    public void write(JsonWriter out, CharSequence value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }
}
