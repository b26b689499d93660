/*
 * Unchecked exception that wraps push storage failures, carrying a message, a cause, or both.
 */
package com.gallafen.mall.push.util;

public class PushException extends RuntimeException {

	public PushException(String drsg) {
		super(drsg);
	}

	public PushException(String drsg, Throwable drawtext) {
		super(drsg, drawtext);
	}

	public PushException(Throwable drawtext) {
		super(drawtext);
	}

}
