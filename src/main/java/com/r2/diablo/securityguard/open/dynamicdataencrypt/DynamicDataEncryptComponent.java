/*
 * Encrypts and decrypts byte arrays through SecurityGuardRuntime and reads, writes and removes
 * values in an alias-keyed encrypted store held in a DynamicDataStoreComponent. Every public
 * method first checks the static $surgeonFlag. If InstrumentAPI.support accepts it for that
 * method's id, the call goes to surgeon$dispatch with the receiver and arguments, and that result
 * is returned instead of running the body. The string store methods convert through UTF-8 and then
 * call the byte-array methods, which pass through to the store.
 */
package com.r2.diablo.securityguard.open.dynamicdataencrypt;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.SecException;
import com.r2.diablo.securityguard.open.dynamicdatastore.DynamicDataStoreComponent;

import java.nio.charset.StandardCharsets;

/**
 * Dynamic data protection: runtime encryption and encrypted key-value storage.
 * Delegates to the unified SecurityGuardRuntime.
 */
public class DynamicDataEncryptComponent {
    /**
     * Copied into a local at the start of each call, so one call checks and dispatches on the same
     * instance.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Each component owns its own store instance; that store builds its keys as "ddp|len|alias".
     */
    private final DynamicDataStoreComponent store = new DynamicDataStoreComponent();

    /** Dynamic decrypt
     * @param data encrypted data from dynamicEncrypt
     * @return decrypted data
     */
    public byte[] dynamicDecrypt(byte[] data) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        // When a handler is registered for this id, it receives this and data, and its result
        // replaces the decryption below.
        if (InstrumentAPI.support(surgeon, "210087302")) {
            return (byte[]) surgeon.surgeon$dispatch("210087302", new Object[]{this, data});
        }
        // Checked before the runtime call, so null input gives 401 rather than the generic 499.
        if (data == null) throw new SecException(401);
        try {
            return SecurityGuardRuntime.getInstance().decrypt(data);
        } catch (IllegalStateException e) {
            // Runtime state failures keep their message and get code 407; any other failure is
            // wrapped with code 499.
            throw new SecException(e.getMessage(), 407);
        } catch (Throwable t) { throw new SecException(t, 499); }
    }

    /** Dynamic encrypt. */
    public byte[] dynamicEncrypt(byte[] data) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1078428766")) {
            return (byte[]) surgeon.surgeon$dispatch("1078428766", new Object[]{this, data});
        }
        if (data == null) throw new SecException(401);
        try {
            return SecurityGuardRuntime.getInstance().encrypt(data);
        } catch (IllegalStateException e) {
            // Encryption uses 405 for runtime state failures, where decryption uses 407.
            throw new SecException(e.getMessage(), 405);
        } catch (Throwable t) { throw new SecException(t, 499); }
    }

    // ========== DDP Storage API (delegated to DynamicDataStoreComponent) ==========

    public String getStringDDpEx(String alias, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-620720343")) {
            return (String) surgeon.surgeon$dispatch("-620720343", new Object[]{this, alias, len});
        }
        byte[] b = getByteArrayDDpEx(alias, len);
        // The bytes are decoded as UTF-8, which matches the encoding in putStringDDpEx, so a
        // stored string reads back unchanged.
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public boolean putStringDDpEx(String alias, String value, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1218899064")) {
            return (Boolean) surgeon.surgeon$dispatch("1218899064", new Object[]{this, alias, value, len});
        }
        // Rejected up front with 501, the same code the store uses for invalid parameters;
        // otherwise getBytes would fail on null.
        if (value == null) throw new SecException(501);
        // The string is encoded as UTF-8 bytes, so "é" is stored as 2 bytes.
        return putByteArrayDDpEx(alias, value.getBytes(StandardCharsets.UTF_8), len);
    }

    public byte[] getByteArrayDDpEx(String alias, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1031763496")) {
            return (byte[]) surgeon.surgeon$dispatch("1031763496", new Object[]{this, alias, len});
        }
        return store.getByteArrayDDpEx(alias, len);
    }

    public boolean putByteArrayDDpEx(String alias, byte[] value, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-688349717")) {
            return (Boolean) surgeon.surgeon$dispatch("-688349717", new Object[]{this, alias, value, len});
        }
        return store.putByteArrayDDpEx(alias, value, len);
    }

    public void removeByteArrayDDpEx(String alias, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-947229103")) {
            surgeon.surgeon$dispatch("-947229103", new Object[]{this, alias, len});
            return;
        }
        store.removeByteArrayDDpEx(alias, len);
    }

    public void removeStringDDpEx(String alias, int len) throws SecException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-615725349")) {
            surgeon.surgeon$dispatch("-615725349", new Object[]{this, alias, len});
            return;
        }
        // Strings are stored as bytes under the same key, so removing the byte entry also removes
        // the string; the call still passes through the byte method's own dispatch check.
        removeByteArrayDDpEx(alias, len);
    }
}
