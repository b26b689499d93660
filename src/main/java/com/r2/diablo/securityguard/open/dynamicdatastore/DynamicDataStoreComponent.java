package com.r2.diablo.securityguard.open.dynamicdatastore;

import android.util.Base64;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.SecException;

/**
 * Local-storage data protection backed by {@link SecurityGuardRuntime}'s encrypted
 * storage. Values are encrypted with the runtime then persisted in the
 * device-bound store.
 */
public class DynamicDataStoreComponent {
    private static transient ISurgeon $surgeonFlag;

    public static final int ERR_INVALID_PARAM = 501;
    public static final int ERR_NO_MEMORY     = 502;
    public static final int ERR_SYS_PROP      = 503;
    public static final int ERR_JPG_SECRET    = 504;
    public static final int ERR_ENCRYPT_KEY   = 505;
    public static final int ERR_KEY_NOT_EXIST = 508;
    public static final int ERR_UNKNOWN       = 599;

    /**
     * Checks run in order. A missing context reports 503 even when the runtime is also not ready,
     * and 504 is reported only when a context exists.
     */
    private static void ensureReady() throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "964760679")) {
            surgeon.surgeon$dispatch("964760679", new Object[0]);
            return;
        }
        if (SecurityGuardRuntime.getInstance().getContext() == null) throw new SecException(ERR_SYS_PROP);
        if (!SecurityGuardRuntime.getInstance().isReady()) throw new SecException(ERR_JPG_SECRET);
    }

    /**
     * Retrieves a byte array keyed by the given alias from local storage, with built-in protection.
     * <p>
     * Use case: Retrieving sensitive binary data stored in the application's local storage, such as encrypted file contents or binary secrets.<br>

     * Security impact: Low - Data is retrieved from the local key-value store. The stored value is decrypted by the security engine.<br>

     * </p>
     *
     * @param rawAlias The raw alias of the data, used as part of the storage key
     * @param len The mode value, also part of the storage key
     * @return The retrieved byte array
     * @throws SecException If the operation fails, containing one of the defined error codes:
     *         <ul>
     *           <li>ERR_INVALID_PARAM - invalid parameter</li>
     *           <li>ERR_NO_MEMORY - insufficient memory to allocate buffer</li>
     *           <li>ERR_SYS_PROP - system property error</li>
     *           <li>ERR_JPG_SECRET - JPG secret error</li>
     *           <li>ERR_ENCRYPT_KEY - encryption key error</li>
     *           <li>ERR_KEY_NOT_EXIST - no value stored for the alias</li>
     *           <li>ERR_UNKNOWN - unknown error</li>
     *         </ul>
     */
    public byte[] getByteArrayDDpEx(String rawAlias, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1420268968")) {
            return (byte[]) surgeon.surgeon$dispatch("1420268968", new Object[]{this, rawAlias, len});
        }
        // Alias validation comes before ensureReady, so a null or empty alias reports 501 whatever
        // the runtime state.
        if (rawAlias == null || rawAlias.isEmpty()) throw new SecException(ERR_INVALID_PARAM);
        try {
            ensureReady();
            // Entries with the same alias but different len values are separate; see prefKey.
            String stored = SecurityGuardRuntime.getInstance().getDevicePreferences().getString(prefKey(rawAlias, len), null);
            // The SecException clause below rethrows this unchanged, so a missing entry stays 508.
            if (stored == null) throw new SecException(ERR_KEY_NOT_EXIST);
            // DEFAULT decoding accepts the NO_WRAP text written by putByteArrayDDpEx. Malformed
            // stored text fails here and ends up as 599.
            byte[] blob = Base64.decode(stored, Base64.DEFAULT);
            return SecurityGuardRuntime.getInstance().decrypt(blob);
        } catch (SecException e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw new SecException(e, ERR_NO_MEMORY);
        } catch (IllegalStateException e) {
            throw new SecException(e.getMessage(), ERR_ENCRYPT_KEY);
        } catch (Throwable t) {
            throw new SecException(t, ERR_UNKNOWN);
        }
    }

    /**
     * Stores a byte array keyed by the given alias in local storage, with built-in protection.
     * <p>
     * Use case: Storing sensitive binary data in the application's local storage, such as encrypted file contents or binary secrets.<br>

     * Security impact: Low - Data is encrypted by the security engine and stored in the local key-value store.<br>

     * </p>
     *
     * @param rawAlias The raw alias of the data, used as part of the storage key
     * @param rawData The byte array data to store
     * @param len The mode value, also part of the storage key
     * @return true if the data was successfully stored
     * @throws SecException If the operation fails, containing one of the defined error codes:
     *         <ul>
     *           <li>ERR_INVALID_PARAM - invalid parameter</li>
     *           <li>ERR_NO_MEMORY - insufficient memory to allocate buffer</li>
     *           <li>ERR_SYS_PROP - system property error</li>
     *           <li>ERR_JPG_SECRET - JPG secret error</li>
     *           <li>ERR_ENCRYPT_KEY - encryption key error</li>
     *           <li>ERR_UNKNOWN - unknown error</li>
     *         </ul>
     */
    public boolean putByteArrayDDpEx(String rawAlias, byte[] rawData, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1529581973")) {
            return (Boolean) surgeon.surgeon$dispatch("-1529581973", new Object[]{this, rawAlias, rawData, len});
        }
        // An empty rawData array is accepted; only null is rejected.
        if (rawAlias == null || rawAlias.isEmpty() || rawData == null) throw new SecException(ERR_INVALID_PARAM);
        try {
            ensureReady();
            // Encryption happens before any write, so a failed encrypt leaves the previous entry
            // untouched.
            byte[] blob = SecurityGuardRuntime.getInstance().encrypt(rawData);
            // apply() updates memory and writes to disk asynchronously, so true means the write
            // was queued, not that it reached disk.
            SecurityGuardRuntime.getInstance().getDevicePreferences().edit()
                    .putString(prefKey(rawAlias, len), Base64.encodeToString(blob, Base64.NO_WRAP)).apply();
            // Every failure throws; this method never returns false.
            return true;
        } catch (SecException e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw new SecException(e, ERR_NO_MEMORY);
        } catch (IllegalStateException e) {
            throw new SecException(e.getMessage(), ERR_ENCRYPT_KEY);
        } catch (Throwable t) {
            throw new SecException(t, ERR_UNKNOWN);
        }
    }

    /**
     * Removes a byte array keyed by the given alias from local storage.
     * <p>
     * Use case: Deleting sensitive data from the application's local storage when it is no longer needed.<br>

     * Security impact: Low - Data is removed from the local key-value store.<br>

     * </p>
     *
     * @param rawAlias The raw alias of the data to remove, used as part of the storage key
     * @param len The mode value, also part of the storage key
     * @throws SecException If the operation fails, containing one of the defined error codes:
     *         <ul>
     *           <li>ERR_INVALID_PARAM - invalid parameter</li>
     *           <li>ERR_UNKNOWN - unknown error</li>
     *         </ul>
     */
    public void removeByteArrayDDpEx(String rawAlias, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1255625263")) {
            surgeon.surgeon$dispatch("-1255625263", new Object[]{this, rawAlias, len});
            return;
        }
        // There is no ensureReady here, so removal proceeds even when the runtime is not ready.
        // Removing an absent key is not an error.
        if (rawAlias == null || rawAlias.isEmpty()) throw new SecException(ERR_INVALID_PARAM);
        try {
            SecurityGuardRuntime.getInstance().getDevicePreferences().edit()
                    .remove(prefKey(rawAlias, len)).apply();
        } catch (Throwable t) {
            throw new SecException(t, ERR_UNKNOWN);
        }
    }

    private static String prefKey(String alias, int len) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2019351191")) {
            return (String) surgeon.surgeon$dispatch("2019351191", new Object[]{alias, len});
        }
        // For example, alias "pin" with len 16 gives "ddp|16|pin". len cannot contain '|', so the
        // key stays unambiguous even when the alias does.
        return "ddp|" + len + "|" + alias;
    }
}
