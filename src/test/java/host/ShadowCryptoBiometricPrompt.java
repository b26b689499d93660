package host;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * The fingerprint sensor in the tests. Robolectric's own ShadowBiometricPrompt answers a passed
 * prompt without the CryptoObject it was started with; a device hands the key-store cipher back,
 * unlocked, and that is what this shadow does when the test passes the finger ({@link #pass}).
 */
@Implements(BiometricPrompt.class)
public class ShadowCryptoBiometricPrompt {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel,
            Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        ShadowCryptoBiometricPrompt.crypto = crypto;
        ShadowCryptoBiometricPrompt.executor = executor;
        ShadowCryptoBiometricPrompt.callback = callback;
    }

    /** Whether a prompt is showing, waiting for a finger. */
    public static boolean isShowing() {
        return callback != null;
    }

    /** The enrolled finger is laid on the sensor: the showing prompt passes with its cipher. */
    public static void pass() {
        BiometricPrompt.AuthenticationCallback shown = callback;
        BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(
                crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
        callback = null;
        executor.execute(() -> shown.onAuthenticationSucceeded(result));
    }
}
