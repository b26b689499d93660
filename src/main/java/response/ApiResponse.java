package response;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The outcome of one mtop call as the callers see it: on success the converted body, on failure
 * the server's ret code and message (or the local error), with the HTTP status in both cases.
 */
public class ApiResponse<T> {

    private final boolean success;
    private final T data;
    private final String errorCode;
    private final String errorMessage;
    private final int httpCode;
    private MtopResponse raw;

    protected ApiResponse(boolean success, T data, String errorCode, String errorMessage, int httpCode) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.httpCode = httpCode;
    }

    public static <T> ApiResponse<T> success(MtopResponse raw, T data) {
        ApiResponse<T> response = new ApiResponse<>(true, data, raw.getRetCode(), raw.getRetMsg(), raw.getResponseCode());
        response.raw = raw;
        return response;
    }

    public static <T> ApiResponse<T> error(MtopResponse raw) {
        ApiResponse<T> response = new ApiResponse<>(false, null, raw.getRetCode(), raw.getRetMsg(), raw.getResponseCode());
        response.raw = raw;
        return response;
    }

    public static <T> ApiResponse<T> error(String errorCode, String errorMessage) {
        return new ApiResponse<>(false, null, errorCode, errorMessage, 0);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isError() {
        return !success;
    }

    public T getData() {
        return data;
    }

    /** The mtop answer behind this response; null for a local error. */
    public MtopResponse getMtopResponse() {
        return raw;
    }

    public T body() {
        return data;
    }

    public T data() {
        return data;
    }

    /** The converted body under the name the passport member code reads it by. */
    public T getResult() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String errorCode() {
        return errorCode;
    }

    public String retCode() {
        return errorCode;
    }

    public String getRetCode() {
        return errorCode;
    }

    public String getCode() {
        return errorCode;
    }

    public String getErrorNo() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    public String errorMessage() {
        return errorMessage;
    }

    public String errorMsg() {
        return errorMessage;
    }

    public String retMsg() {
        return errorMessage;
    }

    public String message() {
        return errorMessage;
    }

    public String getMessage() {
        return errorMessage;
    }

    /** "code:message", for logs. */
    public String errorInfo() {
        return errorCode + ":" + errorMessage;
    }

    /** The server's detail code, "mapping#ret" as the passport responses carry it; null for a local error. */
    public String getErrorDetail() {
        return raw == null ? null : raw.getMappingCode() + "#" + raw.getRetCode();
    }

    /** The gateway's trace id from the response headers, for reports; null when absent. */
    public String traceId() {
        if (raw == null || raw.getHeaderFields() == null) {
            return null;
        }
        for (java.util.Map.Entry<String, java.util.List<String>> e : raw.getHeaderFields().entrySet()) {
            if ("eagleeye-traceid".equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public int code() {
        return httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getResponseCode() {
        return httpCode;
    }

    public int responseCode() {
        return httpCode;
    }

    @Override
    public String toString() {
        return "ApiResponse{success=" + success + ", code=" + errorCode + ", msg=" + errorMessage
                + ", http=" + httpCode + ", data=" + data + "}";
    }
}
