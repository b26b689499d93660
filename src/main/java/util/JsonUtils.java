package util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * JSON helpers of the payloads (app/payload): the JSON object of a map and a hash of a text.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** CRC-32 of the text's UTF-8 bytes; equal texts give equal hashes. */
    public static long hash(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    /** The map as a JSON object; nested maps and lists become JSON objects and arrays. */
    public static JSONObject toJson(Map<String, ?> map) {
        return new JSONObject(map);
    }
}
