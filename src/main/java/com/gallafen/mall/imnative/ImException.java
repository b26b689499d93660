package com.gallafen.mall.imnative;

/**
 * Error of the legacy customer-service IM (chat, its socket client and its message store); unchecked,
 * it is mostly handed to LogUtil.e rather than thrown.
 */
public class ImException extends RuntimeException {

    public ImException(String message) {
        super(message);
    }

    public ImException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImException(Throwable cause) {
        super(cause);
    }
}
