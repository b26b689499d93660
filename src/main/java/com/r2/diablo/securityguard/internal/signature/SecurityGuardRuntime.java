/*
 * Holds one process-wide runtime that loads a native security library and hands it a key image and
 * the app's identity, then exposes request signing, body encryption and keyed encrypt/decrypt on
 * top of it. initialize stores the context, auth code and library directory, then initializeNative
 * loads the library, binds package name and signing-certificate SHA1, feeds it the image found by
 * loadWhiteboxImage and checks the image's metadata against the installed APK. The crypto and
 * signing entry points call ensureReady first, so they throw until the native side reports ready.
 * Every method first offers its call to $surgeonFlag through InstrumentAPI and runs its own body
 * only when that hook declines.
 */
package com.r2.diablo.securityguard.internal.signature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.r2.diablo.securityguard.jni.NativeBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SecurityGuardRuntime {
    /**
     * When InstrumentAPI.support reports this hook handles a method's key, that method returns
     * whatever the hook's surgeon$dispatch returns and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction completes.
     */
    private static volatile SecurityGuardRuntime instance;
    /**
     * Always the application context, never the one passed in; most methods return a fallback or
     * skip work while this is null.
     */
    private Context appContext;
    private boolean initialized;
    private File libPath;
    /**
     * Starts as "" and is only replaced by a non-null argument to initialize; it selects the key
     * image name, the device key name and the preferences file.
     */
    private String authCode = "";

    private SecurityGuardRuntime() {
    }

    /**
     * Validate material metadata after initialization; unloads the native
     * library when the material or the signing certificate does not match.
     */
    private boolean validateMaterialMetadata() {
        // Runs only after the native image loaded successfully; a false result makes
        // initializeNative clear the initialized flag.
        if (InstrumentAPI.support($surgeonFlag, "-920708453")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-920708453", new Object[]{this})).booleanValue();
        }
        // Without a context there is no package name or certificate to check, so validation is
        // treated as passed.
        if (this.appContext == null) {
            return true;
        }
        try {
            // The native side checks the material against platform, package, auth code and
            // certificate hash; any non-zero status is a failure, and the library is unloaded so
            // later calls cannot use the rejected material.
            int rc = NativeBridge.validateMaterial("Android", this.appContext.getPackageName(), this.authCode, getDeviceCertSha1());
            if (rc != 0) {
                Log.e("SG ERROR", "Material validation failed (status=" + rc + ")");
                NativeBridge.unload();
                return false;
            }
            // The certificate check runs only after the native material check returned 0; a
            // mismatch also unloads the library.
            boolean sigOk = validateSigningCertificate();
            if (!sigOk) {
                Log.e("SG ERROR", "Certificate validation failed");
                NativeBridge.unload();
                return false;
            }
            Log.i("SG ERROR", "Material validation passed");
            return true;
        } catch (Exception e) {
            Log.e("SG ERROR", "validateMaterialMetadata failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Compare the installed APK's signing-certificate SHA1 with the
     * {@code cert_sha1} carried in material metadata. Skipped for fix-key
     * material or when the metadata has no {@code cert_sha1}.
     *
     * @return {@code true} when the signing certificate matches the material,
     *     or when material metadata does not require certificate binding;
     *     {@code false} when the certificate cannot be verified or mismatches.
     */
    private boolean validateSigningCertificate() {
        if (InstrumentAPI.support($surgeonFlag, "-920678662")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-920678662", new Object[]{this})).booleanValue();
        }
        try {
            // Material flagged as fix-key passes without any certificate comparison.
            if (NativeBridge.getMetadataIsFixKeyJpg()) {
                return true;
            }
            String metadataCertSha1 = NativeBridge.getMetadataCertSha1();
            if (metadataCertSha1 == null || metadataCertSha1.isEmpty()) {
                Log.w("SG ERROR", "No cert_sha1 in material metadata, skip cert validation");
                return true;
            }
            // Prefers the hash from ApkSignatureUtil and falls back to hashing the DER of the
            // first signing certificate when that yields null.
            String actualCertSha1 = ApkSignatureUtil.getApkSigningHash(this.appContext);
            if (actualCertSha1 == null) {
                actualCertSha1 = ApkSignatureUtil.sha1Hex(getDeviceSigningCertDer());
            }
            // Comparison ignores spaces and letter case, so "ab cd 12" in the metadata matches an
            // installed "ABCD12"; a null actual hash always fails.
            boolean matched = actualCertSha1 != null && metadataCertSha1.replace(" ", "").toUpperCase().equals(actualCertSha1.replace(" ", "").toUpperCase());
            if (!matched) {
                Log.e("SG ERROR", "Certificate SHA1 mismatch");
                Log.e("SG ERROR", "  key image: " + metadataCertSha1);
                Log.e("SG ERROR", "  installed apk: " + actualCertSha1);
            }
            return matched;
        } catch (Exception e) {
            Log.e("SG ERROR", "validateSigningCertificate failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Resolve a static key material from the security_data or extra_data.
     */
    private String resolveStaticKey(int type, String key) {
        if (InstrumentAPI.support($surgeonFlag, "76778107")) {
            return (String) $surgeonFlag.surgeon$dispatch("76778107", new Object[]{this, Integer.valueOf(type), key});
        }
        // A null or empty answer from the native lookup is treated as a missing key and turned
        // into an exception, so staticCrypt never reaches encryption with an empty key expression.
        String val = NativeBridge.bindStaticKeyMaterial(type, key);
        if (val == null || val.isEmpty()) {
            throw new IllegalStateException("key not found in security_data or extra_data: " + key);
        }
        return val;
    }

    /**
     * Called only when initialize runs after a successful initialization; it only logs which
     * arguments differ and leaves the stored state untouched, so the first parameters stay in
     * force.
     */
    private void checkReinit(Context context, String authCode, File sgLibPath) {
        if (InstrumentAPI.support($surgeonFlag, "-1605994814")) {
            $surgeonFlag.surgeon$dispatch("-1605994814", new Object[]{this, context, authCode, sgLibPath});
            return;
        }
        // The context check compares by reference against the stored application context and
        // counts only when both sides are non-null; null arguments never count as a difference.
        boolean contextDiff = context != null && this.appContext != null && context.getApplicationContext() != null && context.getApplicationContext() != this.appContext;
        boolean authCodeDiff = authCode != null && !authCode.equals(this.authCode);
        boolean sgLibPathDiff = sgLibPath != null && !sgLibPath.equals(this.libPath);
        if (contextDiff || authCodeDiff || sgLibPathDiff) {
            Log.w("SG ERROR", "SgRuntime already initialized; ignoring re-init with different parameters (context " + (contextDiff ? "differs" : "same") + ", authCode " + (authCodeDiff ? "differs" : "same") + ", sgLibPath " + (sgLibPathDiff ? "differs" : "same") + ")");
        }
    }

    /**
     * Each step catches its own failure and logs it, so a failed library load or binding still
     * lets the later steps run and decide the outcome.
     */
    private void initializeNative() {
        if (InstrumentAPI.support($surgeonFlag, "-921155322")) {
            $surgeonFlag.surgeon$dispatch("-921155322", new Object[]{this});
            return;
        }
        try {
            NativeBridge.ensureLibraryLoaded();
        } catch (Throwable t) {
            Log.e("SG ERROR", "loadLibrary failed: " + t.getMessage());
        }
        try {
            String pkg = this.appContext != null ? this.appContext.getPackageName() : "";
            String certSha1 = getDeviceCertSha1();
            // The binding is set before the image is handed over; a missing certificate hash is
            // passed as "" rather than null.
            NativeBridge.setRuntimeBinding(pkg, certSha1 != null ? certSha1 : "");
        } catch (Throwable t2) {
            Log.e("SG ERROR", "setRuntimeBinding failed: " + t2.getMessage());
        }
        boolean ok = false;
        // A null or zero-length image leaves ok false, so the runtime stays uninitialized and a
        // later initialize call tries again.
        byte[] image = loadWhiteboxImage();
        if (image != null && image.length > 0) {
            try {
                ok = NativeBridge.initializeFromImage(image);
            } catch (Throwable t22) {
                Log.e("SG ERROR", "initializeFromImage failed: " + t22.getMessage());
            }
        } else {
            Log.e("SG ERROR", "lx_1222 image missing, authCode=" + this.authCode);
        }
        this.initialized = ok;
        // Metadata validation runs only after a successful image load; its failure resets the flag
        // so isInitialized reports false.
        if (this.initialized && !validateMaterialMetadata()) {
            Log.e("SG ERROR", "Material validation failed, stopping initialization");
            this.initialized = false;
        }
    }

    /**
     * Parses the bytes as one or more X.509 certificates and returns the encoding of the first; an
     * empty parse or any parse error gives null.
     */
    private byte[] extractLeafCertDer(byte[] sgDer) {
        if (InstrumentAPI.support($surgeonFlag, "-659017359")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("-659017359", new Object[]{this, sgDer});
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Collection<? extends Certificate> certs = cf.generateCertificates(new ByteArrayInputStream(sgDer));
            if (certs == null || certs.isEmpty()) {
                return null;
            }
            Iterator<? extends Certificate> it = certs.iterator();
            if (it.hasNext()) {
                return it.next().getEncoded();
            }
            return null;
        } catch (Exception e) {
            Log.e("SG ERROR", "extractLeafCertDer failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Extract the {@code data} field value from a URL-encoded body such as
     * {@code data=encodedPayload}.
     *
     * @param body Raw HTTP body (typically {@code data=encodedPayload}).
     *
     * @return Decoded inner data bytes, or the body unchanged when no
     *     {@code data=} prefix is present.
     */
    private static byte[] extractDataPayload(byte[] body) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "228486322")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("228486322", new Object[]{body});
        }
        // Null or empty input gives an empty array rather than null, so callers can encrypt it
        // directly.
        if (body == null || body.length == 0) {
            return new byte[0];
        }
        String text = new String(body, StandardCharsets.UTF_8);
        // Splits on "&" and takes the first part starting with "data="; for "a=1&data=x%2By" the
        // result is the UTF-8 bytes of "x+y". Form decoding also turns any "+" in the value into a
        // space.
        for (String part : text.split("&")) {
            if (part.startsWith("data=")) {
                String encoded = URLDecoder.decode(part.substring("data=".length()), "UTF-8");
                return encoded.getBytes(StandardCharsets.UTF_8);
            }
        }
        // Without a data= part the whole body is returned as given, so a raw payload passes
        // through unmodified.
        return body;
    }

    /**
     * Readiness is taken from the native side, not from the initialized field, so it can differ
     * from isInitialized.
     */
    private void ensureReady() {
        if (InstrumentAPI.support($surgeonFlag, "-921065949")) {
            $surgeonFlag.surgeon$dispatch("-921065949", new Object[]{this});
        } else if (!NativeBridge.ready()) {
            throw new IllegalStateException("not initialized");
        }
    }

    private String saveDeviceKey() {
        if (InstrumentAPI.support($surgeonFlag, "980151902")) {
            return (String) $surgeonFlag.surgeon$dispatch("980151902", new Object[]{this});
        }
        // The stored key name depends only on the auth code, e.g. "ddp_device|default" when it is
        // null; the device id is written as key bytes on every call, so encrypt and decrypt always
        // use the current id.
        String staticKey = "ddp_device|" + (this.authCode != null ? this.authCode : "default");
        NativeBridge.staticKeySave(staticKey, getDeviceId().getBytes(StandardCharsets.UTF_8));
        return staticKey;
    }

    public static SecurityGuardRuntime getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "485720738")) {
            return (SecurityGuardRuntime) $surgeonFlag.surgeon$dispatch("485720738", new Object[0]);
        }
        if (instance == null) {
            synchronized (SecurityGuardRuntime.class) {
                if (instance == null) {
                    instance = new SecurityGuardRuntime();
                }
            }
        }
        return instance;
    }

    private String getDeviceCertSha1() {
        if (InstrumentAPI.support($surgeonFlag, "1614204641")) {
            return (String) $surgeonFlag.surgeon$dispatch("1614204641", new Object[]{this});
        }
        // Never returns null: a missing context, no available hash or any exception all give "".
        if (this.appContext == null) {
            return "";
        }
        try {
            String metaHash = ApkSignatureUtil.getApkSigningHash(this.appContext);
            if (metaHash != null && !metaHash.isEmpty()) {
                return metaHash;
            }
            String derHash = ApkSignatureUtil.sha1Hex(getDeviceSigningCertDer());
            return derHash != null ? derHash : "";
        } catch (Exception e) {
            Log.e("SG ERROR", "getDeviceCertSha1 failed: " + e.getMessage());
            return "";
        }
    }

    private byte[] getDeviceSigningCertDer() {
        if (InstrumentAPI.support($surgeonFlag, "1516344479")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1516344479", new Object[]{this});
        }
        if (this.appContext == null) {
            return null;
        }
        try {
            Signature[] sigs;
            PackageInfo pi;
            // On API 28 and later the package is queried for signingInfo first; when that is
            // absent or yields no certificate, the older signatures lookup below runs instead.
            if (Build.VERSION.SDK_INT >= 28 && (pi = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 134217728)).signingInfo != null) {
                SigningInfo si = pi.signingInfo;
                // Only the single-signer branch falls back to the signing certificate history when
                // the current APK signers are empty.
                if (si.hasMultipleSigners()) {
                    sigs = si.getApkContentsSigners();
                } else {
                    sigs = si.getApkContentsSigners();
                    if (sigs == null || sigs.length == 0) {
                        sigs = si.getSigningCertificateHistory();
                    }
                }
                if (sigs != null && sigs.length > 0 && sigs[0] != null) {
                    // Only the first signer is used; its bytes go through extractLeafCertDer so
                    // the result is a single encoded certificate or null.
                    return extractLeafCertDer(sigs[0].toByteArray());
                }
            }
            PackageInfo pi2 = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 64);
            if (pi2.signatures != null && pi2.signatures.length > 0) {
                return extractLeafCertDer(pi2.signatures[0].toByteArray());
            }
            return null;
        } catch (Exception e) {
            Log.e("SG ERROR", "getDeviceSigningCertDer failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Never throws: a load failure, a native exception or a null token all yield "".
     */
    public String getRiskToken() {
        if (InstrumentAPI.support($surgeonFlag, "-1624008090")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1624008090", new Object[]{this});
        }
        try {
            // The library load is attempted here as well, so this works even when initialize was
            // never called, though the token content then depends on the native state.
            ensureLibraryLoaded();
            String t = NativeBridge.riskToken();
            return t != null ? t : "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Same contract as getRiskToken, passing the stored auth code; any failure gives "".
     */
    public String getSgExt() {
        if (InstrumentAPI.support($surgeonFlag, "-1412657177")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1412657177", new Object[]{this});
        }
        try {
            ensureLibraryLoaded();
            String e = NativeBridge.sgext(this.authCode);
            return e != null ? e : "";
        } catch (Throwable e2) {
            return "";
        }
    }

    /**
     * Looks up the whitebox image in drawable resources, then in assets, then
     * as a file in the lib path, the files dir and the external files dir.
     */
    private byte[] loadWhiteboxImage() {
        if (InstrumentAPI.support($surgeonFlag, "1518191521")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1518191521", new Object[]{this});
        }
        if (this.appContext == null) {
            return null;
        }
        // Candidates are tried in order: the auth-code-specific name first, skipped when the auth
        // code is empty, then the two shared names.
        String[] names = new String[3];
        names[0] = (this.authCode == null || this.authCode.isEmpty()) ? null : "lx_1222_" + this.authCode;
        names[1] = "lx_1222";
        names[2] = "lxg_whitebox";
        Resources resources = this.appContext.getResources();
        String packageName = this.appContext.getPackageName();
        for (String name : names) {
            if (name != null) {
                try {
                    int resId = resources.getIdentifier(name, "drawable", packageName);
                    // getIdentifier returns 0 for an unknown name, so that candidate is skipped
                    // without opening anything.
                    if (resId == 0) {
                        continue;
                    }
                    try (InputStream is = resources.openRawResource(resId);
                         ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        byte[] buf = new byte[8192];
                        while (true) {
                            int n = is.read(buf);
                            // The read loop ends on -1 at end of stream and also on a zero-length
                            // read.
                            if (n <= 0) {
                                break;
                            }
                            baos.write(buf, 0, n);
                        }
                        byte[] data = baos.toByteArray();
                        // An empty resource is not accepted; the search moves to the next name or
                        // phase.
                        if (data.length > 0) {
                            Log.i("SG ERROR", "loaded whitebox drawable resource: " + name + " bytes=" + data.length);
                            return data;
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
        }
        // Asset names carry file extensions, and the auth-code-specific name is only tried with
        // .jpg.
        String[] names3 = new String[4];
        names3[0] = (this.authCode == null || this.authCode.isEmpty()) ? null : "lx_1222_" + this.authCode + ".jpg";
        names3[1] = "lx_1222.jpg";
        names3[2] = "lx_1222.png";
        names3[3] = "lxg_whitebox.png";
        for (String name2 : names3) {
            if (name2 != null) {
                try (InputStream is2 = this.appContext.getAssets().open(name2);
                     ByteArrayOutputStream baos2 = new ByteArrayOutputStream()) {
                    byte[] buf2 = new byte[8192];
                    while (true) {
                        int n2 = is2.read(buf2);
                        if (n2 <= 0) {
                            break;
                        }
                        baos2.write(buf2, 0, n2);
                    }
                    byte[] data2 = baos2.toByteArray();
                    if (data2.length > 0) {
                        Log.i("SG ERROR", "loaded whitebox asset (fallback): " + name2 + " bytes=" + data2.length);
                        return data2;
                    }
                } catch (Throwable th2) {
                }
            }
        }
        String[] names4 = new String[4];
        names4[0] = (this.authCode == null || this.authCode.isEmpty()) ? null : "lx_1222_" + this.authCode + ".jpg";
        names4[1] = "lx_1222.jpg";
        names4[2] = "lx_1222.png";
        names4[3] = "lxg_whitebox.png";
        for (String name3 : names4) {
            if (name3 != null) {
                // For each name, the library directory is searched first, then internal files,
                // then external files; the external directory comes through PrivacyApiDelegate and
                // can be null, which is skipped.
                File[] dirs = {this.libPath, this.appContext.getFilesDir(), (File) PrivacyApiDelegate.delegate(this.appContext, "getExternalFilesDir", new Object[]{null})};
                for (File dir : dirs) {
                    if (dir != null) {
                        File f = new File(dir, name3);
                        if (f.isFile()) {
                            try {
                                // Unlike the resource and asset phases, a file is returned even
                                // when empty; initializeNative then treats that empty array as a
                                // missing image.
                                return Files.readAllBytes(f.toPath());
                            } catch (Throwable th3) {
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The preferences file name follows the auth code, e.g. "sg_ddp_default" when it is null;
     * appContext must already be set or the lookup throws.
     */
    public SharedPreferences getDevicePreferences() {
        if (InstrumentAPI.support($surgeonFlag, "1762707724")) {
            return (SharedPreferences) $surgeonFlag.surgeon$dispatch("1762707724", new Object[]{this});
        }
        String prefName = "sg_ddp_" + (this.authCode != null ? this.authCode : "default");
        return this.appContext.getSharedPreferences(prefName, 0);
    }

    public List<String> getAppKeys() {
        if (InstrumentAPI.support($surgeonFlag, "1791547647")) {
            return (List) $surgeonFlag.surgeon$dispatch("1791547647", new Object[]{this});
        }
        ArrayList<String> keys = new ArrayList<>();
        // Indexes run from 0 to the native count minus one; null or empty keys are dropped, so the
        // list can be shorter than the count.
        int count = NativeBridge.getAppKeyCount();
        for (int i = 0; i < count; i++) {
            String k = NativeBridge.getAppKey(i);
            if (k != null && !k.isEmpty()) {
                keys.add(k);
            }
        }
        return keys;
    }

    /**
     * Throws IllegalStateException from ensureReady when the native side is not ready; the signing
     * itself and the returned map come from NativeBridge.signRequest.
     */
    public Map<String, String> signRequest(String method, String path, String body, Map<String, String> currentHeaders, String outputKey) {
        if (InstrumentAPI.support($surgeonFlag, "115623198")) {
            return (Map) $surgeonFlag.surgeon$dispatch("115623198", new Object[]{this, method, path, body, currentHeaders, outputKey});
        }
        ensureReady();
        LinkedHashMap<String, String> copy = new LinkedHashMap<>();
        // These pseudo-headers go in first as defaults; a caller header with the same key replaces
        // the value but keeps the original position in the ordered map.
        copy.put(":method", "POST");
        copy.put(":path", "/");
        if (currentHeaders != null) {
            for (Map.Entry<String, String> entry : currentHeaders.entrySet()) {
                // Entries with null or empty keys are dropped and null values become "", so the
                // native side only receives non-null strings.
                if (entry.getKey() != null && !entry.getKey().isEmpty()) {
                    copy.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
                }
            }
        }
        // A null method becomes "", a null or empty path becomes "LXG" and a null body becomes "".
        return NativeBridge.signRequest(method != null ? method : "", path != null && !path.isEmpty() ? path : "LXG", copy, body != null ? body : "", outputKey);
    }

    /**
     * Builds the body to send plus the signing headers for it; the signature covers the stripped
     * body text, not the URL-encoded wire form.
     */
    public Map<String, String> buildEncryptedRequest(String method, String path, Map<String, String> headers, byte[] body, String encryptMode, String outputKey, String aesKeyName) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "2009756867")) {
            return (Map) $surgeonFlag.surgeon$dispatch("2009756867", new Object[]{this, method, path, headers, body, encryptMode, outputKey, aesKeyName});
        }
        byte[] wire;
        ensureReady();
        // The mode is compared case-insensitively: "A" acts as "a", and any unrecognised mode such
        // as "x" falls to the plain branch and is reported as "n".
        String em = (encryptMode == null || encryptMode.isEmpty()) ? "n" : encryptMode.toLowerCase();
        String aesKey = (aesKeyName == null || aesKeyName.isEmpty()) ? "lxgAesSecret" : aesKeyName;
        String strippedBody;
        if ("a".equals(em)) {
            // Mode "a" encrypts the unwrapped data payload with the named key, then Base64-encodes
            // the result and wraps it again as a URL-encoded data= field.
            byte[] sensitiveRaw2 = extractDataPayload(body);
            byte[] aesRaw = NativeBridge.encryptWithKey(aesKey, sensitiveRaw2);
            if (aesRaw == null) {
                throw new IllegalStateException("lxg encrypt failed");
            }
            String aesStrippedBody2 = Base64.encodeToString(aesRaw, 2);
            wire = ("data=" + URLEncoder.encode(aesStrippedBody2, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            strippedBody = aesStrippedBody2;
        } else if ("w".equals(em)) {
            // Mode "w" Base64-encodes the payload before the native encrypt call, then
            // Base64-encodes that output for the data= field.
            byte[] payloadRaw = extractDataPayload(body);
            byte[] payloadB64 = Base64.encodeToString(payloadRaw, 2).getBytes(StandardCharsets.UTF_8);
            byte[] out = NativeBridge.encrypt(payloadB64, 1);
            if (out == null) {
                throw new IllegalStateException("wsg encrypt failed");
            }
            String wsgStrippedBody = Base64.encodeToString(out, 2);
            wire = ("data=" + URLEncoder.encode(wsgStrippedBody, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            strippedBody = wsgStrippedBody;
        } else {
            // In plain mode the body is sent as given and its UTF-8 text is what gets signed.
            byte[] payload = body != null ? body : new byte[0];
            strippedBody = new String(payload, StandardCharsets.UTF_8);
            em = "n";
            wire = payload;
        }
        Map<String, String> signHeaders = new LinkedHashMap<>();
        if (headers != null) {
            signHeaders.putAll(headers);
        }
        // The chosen mode is added to the signed headers, so the signature also covers how the
        // body was encoded.
        signHeaders.put("x-encrypt-mode", em);
        Map<String, String> signed = signRequest(method, path, strippedBody, signHeaders, outputKey);
        // The underscore-prefixed entries carry the body back to the caller alongside the signing
        // headers; the Base64 body is added only for the encrypted modes.
        signed.put("_wire_body", new String(wire, StandardCharsets.UTF_8));
        if (!"n".equals(em)) {
            signed.put("_body_b64", strippedBody);
        }
        return signed;
    }

    /**
     * Synchronized so concurrent first calls cannot both run native initialization. Only non-null
     * arguments replace stored values, so after a failed attempt a retry with some null arguments
     * reuses the earlier ones.
     */
    public synchronized void initialize(Context context, String authCode, File libPath) {
        if (InstrumentAPI.support($surgeonFlag, "-439298495")) {
            $surgeonFlag.surgeon$dispatch("-439298495", new Object[]{this, context, authCode, libPath});
        } else if (this.initialized) {
            checkReinit(context, authCode, libPath);
        } else {
            if (context != null) {
                this.appContext = context.getApplicationContext();
            }
            if (authCode != null) {
                this.authCode = authCode;
            }
            if (libPath != null) {
                this.libPath = libPath;
            }
            // Initialization only runs once a context is known; a call with a null context and
            // none stored leaves everything uninitialized.
            if (this.appContext != null && !this.initialized) {
                initializeNative();
            }
        }
    }

    public byte[] staticCrypt(int algType, String keyName, byte[] input, boolean isEncrypt) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "-1023211051")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("-1023211051", new Object[]{this, Integer.valueOf(algType), keyName, input, Boolean.valueOf(isEncrypt)});
        }
        ensureReady();
        // The key lookup happens before the algorithm mapping and throws when the key is missing,
        // so no native crypto call is made for an unknown key.
        String keyExpression = resolveStaticKey(algType, keyName);
        // The caller's algorithm code is translated for the native side, e.g. algType 3 becomes
        // native 2.
        int nativeAlg = mapCryptoType(algType);
        byte[] result = isEncrypt ? NativeBridge.encryptWithStoredKey(nativeAlg, keyExpression, input) : NativeBridge.decryptWithStoredKey(nativeAlg, keyExpression, input);
        if (result == null) {
            throw new IllegalStateException("static crypt with key failed");
        }
        return result;
    }

    /**
     * The authCode parameter, not the stored field, names the key: cookieType 3 with authCode
     * "abc" stores key "token|3|abc".
     */
    public byte[] tokenCrypt(String authCode, int cookieType, String companyId, byte[] input, boolean isEncrypt) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "-841400629")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("-841400629", new Object[]{this, authCode, Integer.valueOf(cookieType), companyId, input, Boolean.valueOf(isEncrypt)});
        }
        ensureReady();
        String staticKey = "token|" + cookieType + "|" + authCode;
        String encKey = companyId != null ? companyId : "";
        byte[] keyBytes = encKey.getBytes(StandardCharsets.UTF_8);
        // A null or empty company id is replaced by "empty|" plus the auth code, e.g. "empty|abc",
        // so the stored key bytes are never empty.
        if (keyBytes.length == 0) {
            keyBytes = ("empty|" + authCode).getBytes(StandardCharsets.UTF_8);
        }
        // The key is saved before every operation, so a later call with a different company id
        // overwrites the key for the same name.
        NativeBridge.staticKeySave(staticKey, keyBytes);
        byte[] result = isEncrypt ? NativeBridge.encryptWithStoredKey(2, staticKey, input) : NativeBridge.decryptWithStoredKey(2, staticKey, input);
        if (result == null) {
            throw new IllegalStateException("token crypt failed");
        }
        return result;
    }

    public String getExtraData(String key) {
        if (InstrumentAPI.support($surgeonFlag, "1490930191")) {
            return (String) $surgeonFlag.surgeon$dispatch("1490930191", new Object[]{this, key});
        }
        // Both a null key and a null or empty native value return null, so callers only need one
        // check.
        if (key == null) {
            return null;
        }
        String value = NativeBridge.getExtraData(key);
        return (value == null || value.isEmpty()) ? null : value;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "1860942575")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1860942575", new Object[]{this, data});
        }
        ensureReady();
        // Uses the device key from saveDeviceKey with native algorithm 2, the same as encrypt, so
        // data only decrypts on a device and package with the same id.
        byte[] out = NativeBridge.decryptWithStoredKey(2, saveDeviceKey(), data);
        if (out == null) {
            throw new IllegalStateException("decrypt failed");
        }
        return out;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "-1546521040")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("-1546521040", new Object[]{this, data});
        }
        ensureReady();
        byte[] out = NativeBridge.encryptWithStoredKey(2, saveDeviceKey(), data);
        if (out == null) {
            throw new IllegalStateException("encrypt failed");
        }
        return out;
    }

    /**
     * Combines the android_id setting with the package name, e.g. "abc123|com.example.app", or
     * "|com.example.app" when the lookup fails or returns null; appContext must be set.
     */
    public String getDeviceId() {
        String aid;
        if (InstrumentAPI.support($surgeonFlag, "557450076")) {
            return (String) $surgeonFlag.surgeon$dispatch("557450076", new Object[]{this});
        }
        try {
            aid = (String) PrivacyApiDelegate.delegate("android.provider.Settings$Secure", "getString", new Object[]{this.appContext.getContentResolver(), "android_id"});
        } catch (Throwable throwable) {
            aid = "";
        }
        return (aid != null ? aid : "") + "|" + this.appContext.getPackageName();
    }

    /**
     * Codes 17 and 18 map to 0, code 3 maps to 2 and every other value, including negatives, maps
     * to 1.
     */
    public static int mapCryptoType(int type) {
        if (InstrumentAPI.support($surgeonFlag, "1507138478")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1507138478", new Object[]{Integer.valueOf(type)})).intValue();
        }
        switch (type) {
            case 3:
                return 2;
            case 17:
            case 18:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Load failures are swallowed here; callers find out through a later native call failing or
     * ready() returning false.
     */
    private void ensureLibraryLoaded() {
        if (InstrumentAPI.support($surgeonFlag, "-921006367")) {
            $surgeonFlag.surgeon$dispatch("-921006367", new Object[]{this});
            return;
        }
        try {
            NativeBridge.ensureLibraryLoaded();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Reflects native state, so it turns false after validation unloads the library even though
     * initialize was called.
     */
    public boolean isReady() {
        if (InstrumentAPI.support($surgeonFlag, "-920827617")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-920827617", new Object[]{this})).booleanValue();
        }
        return NativeBridge.ready();
    }

    /**
     * Signs with no extra headers and a null output key, so only the default pseudo-headers reach
     * the native signer.
     */
    public Map<String, String> signHeaders(String method, String path, String body) {
        if (InstrumentAPI.support($surgeonFlag, "1818162139")) {
            return (Map) $surgeonFlag.surgeon$dispatch("1818162139", new Object[]{this, method, path, body});
        }
        return signRequest(method, path, body, null, null);
    }

    public android.content.Context getContext() {
        if (InstrumentAPI.support($surgeonFlag, "-1324581539")) {
            return (android.content.Context) $surgeonFlag.surgeon$dispatch("-1324581539", new Object[]{this});
        }
        return this.appContext;
    }

    /**
     * Synchronized like initialize so a caller never sees the flag while initialization is still
     * in progress; it is false both before initialization and after a failed image load or
     * validation.
     */
    public synchronized boolean isInitialized() {
        if (InstrumentAPI.support($surgeonFlag, "-920887199")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-920887199", new Object[]{this})).booleanValue();
        }
        return this.initialized;
    }
}
