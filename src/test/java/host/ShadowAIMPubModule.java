package host;

import com.alibaba.dingpaas.aim.AIMLocalModule;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.base.DPSModuleInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of the DingTalk PaaS IM module for Robolectric: AIMPubModule's static lookups go to the
 * SDK's native library, which cannot load in the test JVM, so they answer from the in-process IM
 * engine of stubs/ (the module of each signed-in user's manager). Registered for every test in
 * robolectric.properties.
 */
@Implements(value = AIMPubModule.class, isInAndroidSdk = false)
public class ShadowAIMPubModule {

    @Implementation
    protected static DPSModuleInfo getModuleInfo() {
        return new DPSModuleInfo("aim");
    }

    /** The module of the user whose manager the engine created; the SDK names it by that uid. */
    @Implementation
    protected static AIMPubModule getModuleInstance(String moduleName) {
        return AIMLocalModule.forUid(moduleName);
    }
}
