/* Stand-in for the Dinamic v2 template engine (com.taobao.android.dinamic): only the members the app calls. */
package com.taobao.android.dinamic.exception;

public class DinamicException extends Exception {
    public DinamicException(String message) {
        super(message);
    }
}
