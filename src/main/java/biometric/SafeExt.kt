package biometric

import androidx.lifecycle.MutableLiveData

/**
 * What a passport login call carries besides its request: the live flag that shows the caller's
 * loading state while the call runs, the hook told when an authorization starts, and the
 * callback an account connect waits on until the login page is attached.
 */
class SafeExt @JvmOverloads constructor(
    val loadingLive: MutableLiveData<Boolean>? = null,
    val onTryAuthStart: ((Boolean) -> Unit)? = null,
    val attachCallback: Any? = null,
) {
    val loading: MutableLiveData<Boolean>? get() = loadingLive
    val stateLiveData: MutableLiveData<Boolean>? get() = loadingLive
}
