/* Stand-in for Taobao ARanger IPC (com.taobao.aranger), part of the Taobao misc SDK pieces: the exception a cross-process call throws. */
package com.taobao.aranger.exception;

public class IPCException extends Exception {
}
