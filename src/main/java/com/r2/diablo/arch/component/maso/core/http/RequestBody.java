/*
 * Pairs request bytes with an optional media type; the array is held and returned as given, not
 * copied, so changing it later changes what is sent.
 */
package com.r2.diablo.arch.component.maso.core.http;

/** The bytes a request sends, with their media type. */
public final class RequestBody {
    private final DialogBuilder contentType;
    private final byte[] content;

    private RequestBody(DialogBuilder contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(DialogBuilder contentType, byte[] content) {
        // Null content is refused at creation, so contentLength() and bytes() never see null.
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody(contentType, content);
    }

    public DialogBuilder contentType() {
        return contentType;
    }

    public long contentLength() {
        return content.length;
    }

    public byte[] bytes() {
        return content;
    }
}
