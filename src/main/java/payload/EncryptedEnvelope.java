package payload;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The ADAT wire envelope, a JSON object. The client sends type 1 with its AES key and IV sealed by
 * the server's RSA key (keyId names that key) and the body in data; the server answers with data
 * sealed by the client's AES key, or with type 2 when the RSA key has expired and a new one must be
 * requested. All byte fields are Base64 text.
 */
public class EncryptedEnvelope {

    public static final int TYPE_SEALED = 1;

    public static final int TYPE_KEY_EXPIRED = 2;

    public final int type;

    public final String iv;

    public final int keyId;

    public final String data;

    public final String key;

    public EncryptedEnvelope(String iv, int keyId, String data, String key) {
        this.type = TYPE_SEALED;
        this.iv = iv;
        this.keyId = keyId;
        this.data = data;
        this.key = key;
    }

    /**
     * Parses the envelope's wire form; text that is not a JSON object throws.
     */
    public EncryptedEnvelope(byte[] wire) throws JSONException {
        JSONObject json = new JSONObject(new String(wire, StandardCharsets.UTF_8));
        this.type = json.optInt("type");
        this.iv = json.optString("iv", null);
        this.keyId = json.optInt("keyId");
        this.data = json.optString("data", null);
        this.key = json.optString("key", null);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("keyId", keyId);
            json.put("iv", iv);
            json.put("key", key);
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
