/*
 * Fetches a session key from a key server for KeyManager. requestKey builds a body of client info,
 * encrypts it with the manager's current key, and posts it to url. It then decrypts the reply with
 * the caller's key spec and passes the parsed version and key string to the callback. The result
 * is false only for envelopes whose type is not 2; network failures and key responses alike return
 * true.
 */
package crypto;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.AdatPublicParams;
import com.r2.diablo.arch.component.maso.NetRequestManager;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;

import java.io.UnsupportedEncodingException;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import keys.AdatKeySpec;
import payload.EncryptedEnvelope;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyRequester {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Base of the request address; assigned by KeyManager.init.
     */
    String url = null;

    /**
     * Packs the current millisecond time above a 10-bit random value. With time 1 and random 5,
     * the result is (1 << 10) | 5 = 1029. The mask keeps the random part within the low ten bits
     * that the shift leaves free.
     */
    public static final String generateRequestId() {
        if (InstrumentAPI.support($surgeonFlag,
            "1790188176")) {
            return (String) $surgeonFlag.surgeon$dispatch("1790188176", new Object[0]);
        }
        long tmp = System.currentTimeMillis();
        int rnd = new Random().nextInt(1024);
        return "" + ((tmp << 10) | (rnd & 0x03FF));
    }

    boolean requestKey(String appId, EncryptedEnvelope envelope, KeyManager keyManager,
                              KeySpec clientKeySpec,
                              ValueCallback<Pair<Integer, String>> callback)
        throws Exception {
        if (InstrumentAPI.support($surgeonFlag,
            "-1001127137")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1001127137",
                new Object[]{this, appId, envelope, keyManager, clientKeySpec, callback}))
                .booleanValue();
        }
        // Only type-2 envelopes trigger a key request; any other type returns false at once,
        // letting KeyManager decrypt directly.
        if (envelope.type != 2) {
            return false;
        }
        // Stays null if buildRequest throws, and the request then goes out with no body.
        JSON json = null;
        Map<String, Object> systemInfo = new HashMap<String, Object>();
        try {
            systemInfo.put("id", generateRequestId());
            systemInfo.put("df", "adat");
            systemInfo.put("cver", "1.0.0");
            systemInfo.put("os", "android");
            json = AdatPublicParams.buildRequest(appId, systemInfo);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            MagaManager manager = MagaManager.INSTANCE;
            // Client info is added only when both Maga configs are present, and any failure here
            // is swallowed.
            if (manager.getMagaConfig() != null
                && manager.getInitConfig() != null) {
                systemInfo.put("client", manager.getMgClientEx());
            }
        } catch (Exception ignored) {

        }

        Request.Builder builder = new Request.Builder();

        String requestUrl = url;
        if (!TextUtils.isEmpty(appId)) {
            requestUrl += "?appId=" + appId;
        }

        builder
            .url(requestUrl)
            .connectTimeout(10 * 1000)
            .readTimeout(10 * 1000)
            .method("post")
            .addHeader("Charset", "UTF-8")
            .addHeader("Content-Type", "application/json; charset=utf-8");

        if (json != null) {
            String body = json.toString();
            try {
                // The body is sealed with KeyManager.encrypt under the current key; a spec that is
                // not an AdatKeySpec yields an empty body.
                builder.body(keyManager.encrypt(body.getBytes("utf-8"), clientKeySpec));
            } catch (UnsupportedEncodingException e) {
            }
        }

        Request request = builder.build();
        try {

            com.r2.diablo.arch.component.maso.core.network.net.Response response = null;
            try {
                // An exception or a null response counts as a failure but still returns true,
                // which KeyManager turns into RSAKeyTimeOutException.
                response = NetRequestManager.INSTANCE.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (response == null) {
                return true;
            }
            if (response.isSuccessful()) {
                try {
                    String data = null;
                    EncryptedEnvelope envelopre = new EncryptedEnvelope(response.bytes());
                    byte[] decrypted = KeyManager.decryptor.decrypt2(envelopre, (AdatKeySpec) clientKeySpec);
                    data = new String(decrypted, "utf-8");
                    JSONObject body = new JSONObject(data);

                    JSONObject secutiryKeyObj = body.optJSONObject("data");
                    String secutiryKey = secutiryKeyObj.optString("securityKey", "");

                    // The key arrives as version|key, so "3|abc" gives version 3 and key string
                    // abc. A missing separator, a non-numeric version or an absent data object
                    // throws inside this try, and the callback is then not called.
                    String[] splitKeys = secutiryKey.split("\\|");
                    int version = Integer.parseInt(splitKeys[0]);
                    String keyString = splitKeys[1];

                    callback.onReceiveValue(new Pair<>(version, keyString));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return true;
    }
}
