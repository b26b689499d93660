package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.io.IOException;

/** Checks and helpers of the MASO Retrofit. */
public final class Utils {

    private Utils() {
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /** A copy of the body that stays readable after the original is closed. */
    public static ResponseBody buffer(ResponseBody body) throws IOException {
        return ResponseBody.create(body.contentType(), body.bytes());
    }
}
