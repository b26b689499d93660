/*
 * Encrypts and decrypts payloads under a client AdatKeySpec, using a session key when one exists
 * and the default key from init otherwise. init must run first; it decodes the default key and
 * restores any stored session key. decrypt first hands the envelope to KeyRequester, whose
 * callback can store a new session key through saveSessionKey. Every method defers to $surgeonFlag
 * when InstrumentAPI supports its id.
 */
package crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.adat.RSAKeyTimeOutException;
import com.r2.diablo.arch.component.maso.adat.security.util.Base64DecoderException;

import java.security.spec.KeySpec;

import app.crypto.AesKeyGenerator;
import app.crypto.PayloadDecryptor;
import app.crypto.PayloadEncryptor;
import keys.AdatKeySpec;
import keys.CipherParams;
import util.Base64Util;
import securityconfig.InitParams;
import payload.EncryptedEnvelope;
import storage.KeyStorage;

public class KeyManager {

    private static transient ISurgeon $surgeonFlag;
    private static final PayloadEncryptor encryptor = new PayloadEncryptor();
    /**
     * Package-private and static so KeyRequester can decrypt the key-server response with the same
     * instance.
     */
    static final PayloadDecryptor decryptor = new PayloadDecryptor();
    private Context context;
    private String appId;
    private CipherParams defaultKey = null;
    /**
     * Server-issued key, restored by init or set by saveSessionKey; currentKey prefers it over
     * defaultKey.
     */
    private CipherParams sessionKey = null;
    private KeyStorage keyStorage;

    private KeyRequester keyRequester = new KeyRequester();

    /**
     * Guards encrypt and decrypt by throwing IllegalStateException until init has set defaultKey.
     */
    private void checkInitialized() {
        if (InstrumentAPI.support($surgeonFlag,
            "-58626333")) {
            $surgeonFlag.surgeon$dispatch("-58626333", new Object[]{this});
            return;
        }
        if (defaultKey == null) {
            throw new IllegalStateException("You must init me with a public key first, please .");
        }
    }

    /**
     * Returns an empty array for any spec that is not an AdatKeySpec. Otherwise KeyRequester runs
     * first with the parsed envelope. A true result becomes RSAKeyTimeOutException, and only a
     * false result leads to decrypt2 with the caller's spec.
     */
    public byte[] decrypt(byte[] src, KeySpec spec) throws Exception {
        if (InstrumentAPI.support($surgeonFlag,
            "-872305407")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("-872305407",
                new Object[]{this, src, spec});
        }
        checkInitialized();
        if (!(spec instanceof AdatKeySpec)) {
            return new byte[0];
        }
        EncryptedEnvelope envelope = new EncryptedEnvelope(src);
        boolean timeOut = keyRequester.requestKey(appId, envelope, this, spec,
            new ValueCallback<Pair<Integer, String>>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onReceiveValue(Pair<Integer, String> value) {
                    if (InstrumentAPI.support($surgeonFlag,
                        "-708581499")) {
                        $surgeonFlag.surgeon$dispatch("-708581499", new Object[]{this, value});
                        return;
                    }
                    // Runs inside requestKey on a successful key response, so the new session key
                    // is stored before decrypt checks timeOut.
                    saveSessionKey(value.first, value.second);
                }
            });

        if (timeOut) {
            throw new RSAKeyTimeOutException();
        }
        return decryptor.decrypt2(envelope, (AdatKeySpec) spec);
    }

    public byte[] encrypt(byte[] src, KeySpec spec) throws Exception {
        if (InstrumentAPI.support($surgeonFlag,
            "1756319705")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1756319705",
                new Object[]{this, src, spec});
        }
        checkInitialized();
        if (!(spec instanceof AdatKeySpec)) {
            return new byte[0];
        }
        // The envelope's string form is returned as bytes in the platform default charset.
        EncryptedEnvelope envelope = encryptor.encrypt((AdatKeySpec) spec, src, currentKey());
        return envelope.toString().getBytes();
    }

    /**
     * Must run before encrypt or decrypt. A bad Base64 default key throws before defaultKey is
     * set, which leaves the manager uninitialized.
     */
    public void init(InitParams params) throws Base64DecoderException {
        if (InstrumentAPI.support($surgeonFlag,
            "929512066")) {
            $surgeonFlag.surgeon$dispatch("929512066", new Object[]{this, params});
            return;
        }
        Context context = params.getContext();
        appId = params.getAppId();
        keyStorage = new KeyStorage(appId);
        int version = params.getKeyVersion();
        String encodedKey = params.getEncodedKey();
        keyRequester.url = params.getUrl();
        this.context = context.getApplicationContext();

        byte[] bytes = Base64Util.decode(encodedKey);
        defaultKey = new CipherParams(version, bytes);

        // -2147483647 marks that no session key version has been stored yet
        int tempVersion = keyStorage.getInt(this.context, "412FCA664E1FA08AD808371004D6CAD4",
            -2147483647);
        // The session key is restored only when both a version and a non-empty key string were
        // saved; otherwise sessionKey stays null.
        if (tempVersion != -2147483647) {
            String savedSessionKey = keyStorage.getString(this.context, "6CD5629F95D2B9615720B9C66C4BC0E3",
                "");
            if (!TextUtils.isEmpty(savedSessionKey)) {
                sessionKey = new CipherParams(tempVersion, Base64Util.decode(savedSessionKey));
            }
        }
    }

    /**
     * The Base64 string is decoded before anything is assigned, so a decode failure leaves both
     * the in-memory and the stored session key unchanged. The raw string is persisted so that init
     * can decode it again.
     */
    void saveSessionKey(int keyVersion, String keyString) {
        if (InstrumentAPI.support($surgeonFlag,
            "1963612755")) {
            $surgeonFlag.surgeon$dispatch("1963612755", new Object[]{this, keyVersion, keyString});
            return;
        }
        try {
            sessionKey = new CipherParams(keyVersion, Base64Util.decode(keyString));
            keyStorage.putInt(context, "412FCA664E1FA08AD808371004D6CAD4", keyVersion);
            keyStorage.putString(context, "6CD5629F95D2B9615720B9C66C4BC0E3", keyString);
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        }
    }

    private CipherParams currentKey() {
        if (InstrumentAPI.support($surgeonFlag,
            "253583585")) {
            return (CipherParams) $surgeonFlag.surgeon$dispatch(
                "253583585",
                new Object[]{this});
        }
        return sessionKey == null ? defaultKey : sessionKey;
    }

    /**
     * Static factory for a new client key spec from AesKeyGenerator, of the AdatKeySpec type that
     * encrypt and decrypt require.
     */
    public static AdatKeySpec createKey() {
        if (InstrumentAPI.support($surgeonFlag,
            "-945872233")) {
            return (AdatKeySpec) $surgeonFlag.surgeon$dispatch("-945872233", new Object[0]);
        }
        return new AesKeyGenerator().generateKey();
    }
}
