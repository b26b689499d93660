/*
 * Provides static entry points for request signing, native HMAC signing, keyed encryption and
 * decryption, and a SecurityGuard readiness check. Each method first offers the call to the
 * class's ISurgeon hook. After that, a non-null Delegate takes over, and only without one does the
 * call reach SecurityGuardManager or NativeBridge. The signing and crypto methods read the
 * volatile delegate once into a local, so one call uses one delegate from start to finish.
 * Failures are logged under the "LxgOsmss3rd" tag and come back as null or as a not-ready
 * StatusResult, not as exceptions.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.content.Context;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.securityguard.jni.NativeBridge;
import com.r2.diablo.securityguard.open.SecException;
import com.r2.diablo.securityguard.open.SecurityGuardManager;
import com.r2.diablo.securityguard.open.securesignature.SecureSignatureComponent;
import com.r2.diablo.securityguard.open.securesignature.SecurityGuardParamContext;
import com.r2.diablo.securityguard.open.staticdatastore.StaticDataStoreComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * SG 能力的统一入口；注入了 {@link Delegate} 时各调用都交由它处理。
 */
public final class LxgOsmss3rdFacade {
    /**
     * Hook checked at the top of every method here: when InstrumentAPI.support accepts the
     * method's key, the arguments are packed into an Object array, the call is dispatched to the
     * hook, and its result is returned in place of running the body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Volatile so a delegate written on one thread is seen by callers on others; while it is null,
     * every call takes the real SecurityGuard or native path.
     */
    private static volatile Delegate delegate = null;

    /**
     * LXG 签名。等价于 SecureSignatureComponent.signRequest(SecurityGuardParamContext, authCode)。
     *
     * @param appKey    接入方 AppKey
     * @param requestId 用于获取 SG 实例及签名的 authCode
     * @param uri       作为 INPUT 参与签名的内容
     * @param paramMap  附加参数；仅 "x-" 开头的键参与签名
     * @param secretKey 非空时作为 SECRET_KEY 参与签名
     * @return 签名结果，失败返回 null
     */
    public static String signRequest(String appKey,
                                     String requestId,
                                     String uri,
                                     Map<String, String> paramMap,
                                     String secretKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1965476396")) {
            return (String) surgeon.surgeon$dispatch("-1965476396", new Object[] {appKey, requestId, uri, paramMap, secretKey});
        }
        // This check runs before the delegate lookup, so a delegate never receives a null or empty
        // requestId.
        if (requestId == null || requestId.isEmpty()) {
            return null;
        }
        // Reading the field once means a concurrent change cannot switch paths halfway through
        // this call.
        Delegate d = delegate;
        if (d != null) {
            return d.sign(appKey, requestId, uri, paramMap, secretKey);
        }
        try {
            Context context = SecurityGuardManager.getContext();
            // A null context means SecurityGuardManager was never given one; signing gives up with
            // null instead of trying to build an instance.
            if (context == null) {
                android.util.Log.e("LxgOsmss3rd", "sign failed: SecurityGuardManager not initialized");
                return null;
            }
            // requestId plays two roles: it selects the SG instance here and is passed again as
            // the authCode to signRequest below.
            SecureSignatureComponent sigComp = SecurityGuardManager
                    .getInstance(context, requestId)
                    .getComponent(SecureSignatureComponent.class);
            SecurityGuardParamContext ctx = new SecurityGuardParamContext();
            // A null appKey is sent as an empty string rather than left unset.
            ctx.appKey = appKey != null ? appKey : "";
            Map<String, String> params = new HashMap<String, String>();
            params.put("INPUT", uri != null ? uri : "");
            // An empty secretKey is left out of the map entirely, not sent as an empty SECRET_KEY.
            if (secretKey != null && !secretKey.isEmpty()) {
                params.put("SECRET_KEY", secretKey);
            }
            if (paramMap != null) {
                for (Map.Entry<String, String> e : paramMap.entrySet()) {
                    // regionMatches with ignoreCase=true compares only the first two characters,
                    // so "X-Trace" and "x-id" are kept while "content-type" and the one-character
                    // key "x" are dropped; a null value is sent as an empty string.
                    if (e.getKey() != null && e.getKey().regionMatches(true, 0, "x-", 0, 2)) {
                        params.put(e.getKey(), e.getValue() != null ? e.getValue() : "");
                    }
                }
            }
            ctx.paramMap = params;
            return sigComp.signRequest(ctx, requestId);
        } catch (SecException e) {
            android.util.Log.e("LxgOsmss3rd", "sign failed code=" + e.getErrorCode(), e);
            return null;
        } catch (Throwable t) {
            android.util.Log.e("LxgOsmss3rd", "sign failed", t);
            return null;
        }
    }

    /**
     * 经 native 层做 HMAC 签名。
     *
     * @return 签名结果，失败返回 null
     */
    public static String hmacSign2(String macsigKey, String msPkUrlStr) {
        // Neither argument is checked here; both pass unchanged to the delegate or to
        // NativeBridge.hmacSign.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1141689554")) {
            return (String) surgeon.surgeon$dispatch("-1141689554", new Object[] {macsigKey, msPkUrlStr});
        }
        try {
            Delegate d = delegate;
            if (d != null) {
                return d.hmacSign(macsigKey, msPkUrlStr);
            }
            // Loading is requested before every native call; any Throwable from loading or from
            // signing lands in the catch below and yields null.
            NativeBridge.ensureLibraryLoaded();
            return NativeBridge.hmacSign(macsigKey, msPkUrlStr);
        } catch (Throwable t) {
            android.util.Log.e("LxgOsmss3rd", "hmacSign failed", t);
            return null;
        }
    }

    /**
     * Shared by lxgEncrypt2 and lxgDecrypt2, with encrypt choosing the direction. Bad input
     * returns null before either the delegate or the native library is touched.
     */
    private static byte[] lxgCrypt(String sceneId, byte[] data, boolean encrypt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "771785")) {
            return (byte[]) surgeon.surgeon$dispatch("771785", new Object[] {sceneId, data, encrypt});
        }
        if (sceneId == null || sceneId.isEmpty() || data == null) {
            return null;
        }
        // 注入了 delegate 时直接交给它处理，不加载 native 库。
        Delegate d = delegate;
        if (d != null) {
            // This delegate call sits outside the try, so anything the delegate throws reaches the
            // caller instead of being turned into null.
            return encrypt ? d.lxgEncrypt(sceneId, data) : d.lxgDecrypt(sceneId, data);
        }
        try {
            NativeBridge.ensureLibraryLoaded();
            return encrypt ? NativeBridge.encryptWithKey(sceneId, data)
                    : NativeBridge.decryptWithKey(sceneId, data);
        } catch (Throwable t) {
            // The log message names the direction, for example "lxgDecrypt failed" when encrypt is
            // false.
            android.util.Log.e("LxgOsmss3rd", (encrypt ? "lxgEncrypt" : "lxgDecrypt") + " failed", t);
            return null;
        }
    }

    /**
     * LXG 加密，经 native {@code encryptWithKey(sceneId, data)}。
     *
     * @param sceneId 密钥标识
     * @param plain   明文字节
     * @return 密文字节或 {@code null}（参数非法或加密失败）
     */
    public static byte[] lxgEncrypt2(String sceneId, byte[] plain) {
        // This wrapper has its own hook key, separate from lxgCrypt's, so each direction can be
        // dispatched on its own.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1896475500")) {
            return (byte[]) surgeon.surgeon$dispatch("-1896475500", new Object[] {sceneId, plain});
        }
        return lxgCrypt(sceneId, plain, true);
    }

    /**
     * LXG 解密，经 native {@code decryptWithKey(sceneId, data)}。
     *
     * @param sceneId 与加密时相同的密钥标识
     * @param cipher  密文字节
     * @return 明文字节或 {@code null}
     */
    public static byte[] lxgDecrypt2(String sceneId, byte[] cipher) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1945846716")) {
            return (byte[]) surgeon.surgeon$dispatch("1945846716", new Object[] {sceneId, cipher});
        }
        // Passing false makes lxgCrypt call decryptWithKey, or lxgDecrypt on the delegate.
        return lxgCrypt(sceneId, cipher, false);
    }

    /**
     * SG 诊断结果；message 为 null 时记为空串。
     */
    public static final class StatusResult {
        private static transient ISurgeon $surgeonFlag;

        /**
         * True only when an appKey was read from the material, or when a delegate is present.
         */
        public final boolean ready;

        public final String message;

        public StatusResult(boolean ready, String message) {
            this.ready = ready;
            this.message = message == null ? "" : message;
        }

        public String describe() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1422690804")) {
                return (String) surgeon.surgeon$dispatch("-1422690804", new Object[] {this});
            }
            // For example, ready=false with message "authCode empty" gives "SG NOT ready —
            // authCode empty".
            return (ready ? "SG ready" : "SG NOT ready") + " — " + message;
        }
    }

    /**
     * 诊断：给定 authCode 下 SG 是否能从物料中读出 appKey。
     */
    public static StatusResult diagnose(String sceneId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1594296187")) {
            return (StatusResult) surgeon.surgeon$dispatch("1594296187", new Object[] {sceneId});
        }
        if (sceneId == null || sceneId.isEmpty()) {
            return new StatusResult(false, "authCode empty");
        }
        if (delegate != null) {
            return new StatusResult(true, "delegate injected (unit test)");
        }
        try {
            Context context = SecurityGuardManager.getContext();
            if (context == null) {
                return new StatusResult(false,
                        "SecurityGuardManager.getContext()=null; call getInstance(Context,authCode) in Application.onCreate");
            }
            String pkg = context.getPackageName();
            // The resource name is "lx_1222_" followed by the sceneId, so "abc" looks up drawable
            // "lx_1222_abc"; getIdentifier returns 0 when no such drawable exists.
            String drawableName = "lx_1222_" + sceneId;
            int drawableId = context.getResources().getIdentifier(drawableName, "drawable", pkg);
            boolean drawableExists = drawableId != 0;

            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context, sceneId);
            StaticDataStoreComponent staticComp = sgMgr
                    .getComponent(StaticDataStoreComponent.class);
            // A non-empty appKey at index 0 counts as ready whether or not the drawable lookup
            // found anything.
            String appKey = staticComp.getAppKeyByIndex(0, sceneId);
            if (appKey != null && !appKey.isEmpty()) {
                return new StatusResult(true, "appKey[0]=" + appKey + " package=" + pkg + " authCode=" + sceneId);
            }
            // The drawable exists but yields no appKey, so the message asks for the image to be
            // regenerated with this package name, authCode and signing certificate.
            if (drawableExists) {
                return new StatusResult(false,
                        "drawable " + drawableName + " 已存在但解不开物料（GCM Tag mismatch / no appKey）。"
                                + "请用出图工具按 identifier=" + pkg + "、auth_key=" + sceneId
                                + "、cert_rsa_base64=当前 APK 签名证书(PKCS#7 Base64 NO_WRAP) 重新出图后替换 "
                                + "app/src/main/res/drawable/" + drawableName + ".jpg");
            }
            // Neither an appKey nor the drawable was found.
            return new StatusResult(false,
                    "no appKey in material; place res/drawable/" + drawableName
                            + " (identifier must be " + pkg + ", auth_key=" + sceneId + ")");
        } catch (SecException e) {
            return new StatusResult(false, "SecException code=" + e.getErrorCode() + " " + e.getMessage());
        } catch (Throwable t) {
            return new StatusResult(false, t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    /** 测试替身。 */
    public interface Delegate {

        /**
         * Receives exactly the arguments signRequest got, and only after the empty-requestId check
         * has passed.
         */
        String sign(String appKey, String requestId, String uri, Map<String, String> paramMap, String secretKey);

        /**
         * Called with the hmacSign2 arguments unchanged; nothing is validated first.
         */
        String hmacSign(String macsigKey, String msPkUrlStr);

        /**
         * Reached from lxgCrypt only when sceneId is non-empty and the data is non-null; the same
         * holds for lxgDecrypt.
         */
        byte[] lxgEncrypt(String sceneId, byte[] plain);

        byte[] lxgDecrypt(String sceneId, byte[] cipher);

        byte[] staticEncrypt(String plainText, String appKey, byte[] cipher);

        byte[] staticDecrypt(String plainText, String appKey, byte[] cipher);
    }
}
