/*
 * Stand-in for Stetho (com.facebook.stetho, not served by any registry): the network inspector's
 * request and response views that a network layer hands to the inspector.
 */
package com.facebook.stetho.inspector.network;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface NetworkEventReporter {

    /** A request as the inspector shows it. */
    interface InspectorRequest {
        String id();

        String friendlyName();

        @Nullable
        Integer friendlyNameExtra();

        String url();

        String method();

        @Nullable
        byte[] body() throws IOException;
    }

    /** A response as the inspector shows it. */
    interface InspectorResponse {
        String requestId();

        String url();

        int statusCode();

        String reasonPhrase();

        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();
    }
}
