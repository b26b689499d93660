package com.renlaro.sdk.media;

/**
 * A decoder failure as the decoders hand it to their error handling: the cause, with the name of
 * the thread it happened on and the text of the media format in use.
 */
public class VideoDecoderException extends Exception {
    public String threadName;
    public String mediaFormat;

    public VideoDecoderException(Throwable cause) {
        super(cause);
    }
}
