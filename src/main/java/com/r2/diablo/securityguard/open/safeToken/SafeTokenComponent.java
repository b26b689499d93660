/*
 * Saves token strings in the private SharedPreferences file "sg_token" under keys of the form
 * "tk|mode|alias", and uses a saved token to encrypt, decrypt or sign data through
 * SecurityGuardRuntime. saveToken must run before encryptWithToken, decryptWithToken or
 * signWithToken for the same alias and mode; otherwise those calls fail with 1902. Code 1901 means
 * a null alias or no runtime context, and 1999 means the runtime operation failed. isTokenExisted
 * and removeToken always use mode 0, so they only see tokens saved with mode 0. Each method can be
 * redirected through surgeon$dispatch when InstrumentAPI.support accepts $surgeonFlag for its id.
 */
package com.r2.diablo.securityguard.open.safeToken;

import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.SecException;

/**
 * Token sealing bound to a provided token value.
 * Backed by {@link SecurityGuardRuntime#tokenCrypt} — the stored token is passed
 * along with the data to the runtime.
 */
public class SafeTokenComponent {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The preferences are looked up again on every call; a missing runtime context gives 1901
     * before any storage access.
     */
    private static SharedPreferences prefs() throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "599000180")) {
            return (SharedPreferences) surgeon.surgeon$dispatch("599000180", new Object[0]);
        }
        if (SecurityGuardRuntime.getInstance().getContext() == null) throw new SecException(1901);
        return SecurityGuardRuntime.getInstance().getContext()
                .getSharedPreferences("sg_token", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Shared by the encrypt, decrypt and sign methods: a null alias gives 1901 and a missing key
     * gives 1902. An empty token that was saved from a null value still passes.
     */
    private static String requireToken(String alias, int mode) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-488997267")) {
            return (String) surgeon.surgeon$dispatch("-488997267", new Object[]{alias, mode});
        }
        if (alias == null) throw new SecException(1901);
        String tk = prefs().getString(tokenKey(alias, mode), null);
        if (tk == null) throw new SecException(1902);
        return tk;
    }

    /** Decrypt data that was encrypted with token alias. */
    public byte[] decryptWithToken(String tokenAlias, byte[] encrypted, int mode) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "950714175")) {
            return (byte[]) surgeon.surgeon$dispatch("950714175", new Object[]{this, tokenAlias, encrypted, mode});
        }
        // The token is looked up outside the try block, so 1901 and 1902 reach the caller
        // unchanged, while runtime failures become 1999.
        String tk = requireToken(tokenAlias, mode);
        try {
            // This call differs from the one in encryptWithToken only in passing false where that
            // one passes true.
            return SecurityGuardRuntime.getInstance().tokenCrypt(tokenAlias, mode, tk, encrypted, false);
        } catch (Throwable t) { throw new SecException(t, 1999); }
    }

    /** Encrypt data bound to the token alias. */
    public byte[] encryptWithToken(String tokenAlias, byte[] data, int mode) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-715628009")) {
            return (byte[]) surgeon.surgeon$dispatch("-715628009", new Object[]{this, tokenAlias, data, mode});
        }
        String tk = requireToken(tokenAlias, mode);
        try {
            return SecurityGuardRuntime.getInstance().tokenCrypt(tokenAlias, mode, tk, data, true);
        } catch (Throwable t) { throw new SecException(t, 1999); }
    }

    /** Check whether a token exists for the given alias. */
    public boolean isTokenExisted(String alias) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1771971903")) {
            return (Boolean) surgeon.surgeon$dispatch("-1771971903", new Object[]{this, alias});
        }
        if (alias == null) throw new SecException(1901);
        // Only the mode-0 key is checked, so a token saved with mode 2 reports false here.
        return prefs().contains(tokenKey(alias, 0));
    }

    /** Remove a token for the alias. */
    public void removeToken(String alias) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1992930597")) {
            surgeon.surgeon$dispatch("1992930597", new Object[]{this, alias});
            return;
        }
        if (alias == null) throw new SecException(1901);
        // Removes only the key "tk|0|alias".
        prefs().edit().remove(tokenKey(alias, 0)).apply();
    }

    /** Save a token value bound to an alias. */
    public boolean saveToken(String alias, String token, String additional, int mode) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1605789589")) {
            return (Boolean) surgeon.surgeon$dispatch("1605789589", new Object[]{this, alias, token, additional, mode});
        }
        if (alias == null) throw new SecException(1901);
        // A null token is stored as "", so requireToken later finds it instead of failing with
        // 1902. apply writes in the background, but later reads in this process see the new value.
        prefs().edit().putString(tokenKey(alias, mode), token == null ? "" : token).apply();
        // The extra value is kept beside the token under the token key plus "|add", for example
        // "tk|1|pay|add".
        if (additional != null) prefs().edit().putString(tokenKey(alias, mode) + "|add", additional).apply();
        return true;
    }

    /** Signature using the token. */
    public String signWithToken(String tokenAlias, byte[] data, int mode) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1057659832")) {
            return (String) surgeon.surgeon$dispatch("-1057659832", new Object[]{this, tokenAlias, data, mode});
        }
        String tk = requireToken(tokenAlias, mode);
        try {
            // Null data is treated as empty. For example, data {1,2,3} with token T gives the
            // payload "AQID|T".
            String payload = Base64.encodeToString(data == null ? new byte[0] : data, Base64.NO_WRAP) + "|" + tk;
            // The signature is the "x-sign" entry of the header map that the runtime returns for
            // this label, the type "TOKEN" and the payload.
            String sig = SecurityGuardRuntime.getInstance().signHeaders(
                    "token:" + tokenAlias, "TOKEN", payload).get("x-sign");
            // A missing or empty signature fails with 1999; this SecException is rethrown as is
            // rather than being wrapped again.
            if (sig == null || sig.isEmpty()) throw new SecException(1999);
            return sig;
        } catch (SecException se) { throw se; } catch (Throwable t) { throw new SecException(t, 1999); }
    }

    private static String tokenKey(String alias, int mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-995735801")) {
            return (String) surgeon.surgeon$dispatch("-995735801", new Object[]{alias, mode});
        }
        // For example, alias "pay" with mode 2 gives the key "tk|2|pay".
        return "tk|" + mode + "|" + alias;
    }
}
