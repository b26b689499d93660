// Stand-in for the vivo push SDK: a failed SDK call.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
