/*
 * Result callbacks: onSuccess gets every HTTP status, onFailure a negative code.
 */
package http;

public interface ResponseHandler {
	void onSuccess(int httpCode, String body);
	
	void onFailure(int httpCode, String body, Throwable error);
}
