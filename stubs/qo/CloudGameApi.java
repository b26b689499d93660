// Stand-in for the UC WebView (U4 core) kernel download settings: where the U4 kernel of each ABI is
// fetched from, for debug and release builds. Only the setters the app calls; the URLs are kept
// by ABI and build type.
package qo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudGameApi {

    private static final CloudGameApi INSTANCE = new CloudGameApi();

    private final Map<String, String> kernelUrls = new ConcurrentHashMap<>();

    private CloudGameApi() {
    }

    public static CloudGameApi instance() {
        return INSTANCE;
    }

    public CloudGameApi setDebugArmV7KernelUrl(String url) {
        kernelUrls.put("debug/armeabi-v7a", url);
        return this;
    }

    public CloudGameApi setDebugArm64KernelUrl(String url) {
        kernelUrls.put("debug/arm64-v8a", url);
        return this;
    }

    public CloudGameApi setReleaseArmV7KernelUrl(String url) {
        kernelUrls.put("release/armeabi-v7a", url);
        return this;
    }

    public CloudGameApi setReleaseArm64KernelUrl(String url) {
        kernelUrls.put("release/arm64-v8a", url);
        return this;
    }
}
