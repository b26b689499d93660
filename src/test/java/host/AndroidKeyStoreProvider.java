/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * static map from alias to key. A caller initialises the generator with a KeyGenParameterSpec, and
 * generating stores a random key under that spec's alias. A KeyStore from this provider then
 * returns that same key object for the alias. install must run before the first getInstance that
 * names this provider, and keys stay in the map until deleted.
 */
package host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's key store in the tests: Robolectric has no "AndroidKeyStore" provider, so this one
 * keeps the AES keys that KeyGenerator makes for a KeyGenParameterSpec in memory under the spec's
 * alias, as the key store keeps them on a device (the user-authentication binding is the device's).
 */
public final class AndroidKeyStoreProvider extends Provider {
    /**
     * Shared by every generator and store instance, so a key generated once is found by any later
     * store; generating again for an alias replaces its key.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreProvider() {
        // The provider name must be AndroidKeyStore for lookups by that name to land here; each
        // put maps a service type and algorithm to the public SPI class that the JCA instantiates
        // through its public no-argument constructor.
        super("AndroidKeyStore", "1.0", "in-memory key store of the tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Makes the provider available to KeyStore.getInstance and KeyGenerator.getInstance. */
    public static void install() {
        // Adding only when no provider has that name lets install be called any number of times
        // with one instance registered.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        /**
         * Kept at 256 unless the spec gives a positive size.
         */
        private int bits = 256;

        @Override
        protected void engineInit(SecureRandom random) {
            // Only the spec form is accepted, because the key's alias comes from the spec.
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other parameter type fails here with a ClassCastException.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // A size of 0 or less counts as unset; a spec asking for 128 bits gives a 16-byte key.
            if (spec.getKeySize() > 0) {
                bits = spec.getKeySize();
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Bits become bytes: 256 gives 32.
            byte[] bytes = new byte[bits / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Stored before returning, so KeyStore.getKey(alias) finds the key as soon as it
            // exists.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is not checked, and an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Only secret keys are kept, so no alias has certificates.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Any key replaces the alias's earlier entry; the password and chain are not kept.
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // A live view over the map's aliases, not a copy.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, so this is the same test as containsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * The map is the only storage, so there is nothing to write.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Nothing is read; KeyStore.load(null) still has to be called, because it marks the store
         * initialised before any other call.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
