/*
 * Shared failure statuses that ApiResponse and RequestClient attach to unsuccessful responses.
 * Every code is far below 2000000, so each one marks a response as failed. The instances are
 * shared and their fields are public and mutable, so changing one alters every response that holds
 * it.
 */
package app.network;

public class ErrorCodes {

    public static final ApiResponse.ResponseStatus parseError = new ApiResponse.ResponseStatus("AEC", 30001,
            "服务竟然出错了", "ANDROID_SYS_JSONDATA_PARSE_ERROR");

    public static final ApiResponse.ResponseStatus convertError = new ApiResponse.ResponseStatus("AEC", 40003,
            "服务竟然出错了", "ANDROID_SYS_NETWORK_REQUEST_CONVERT_ERROR");

    public static final ApiResponse.ResponseStatus networkError = new ApiResponse.ResponseStatus("AEC", 10001,
            "网络竟然崩溃了", "ANDROID_SYS_NETWORK_ERROR");

    /**
     * 返回中缺少 state 时使用
     */
    public static final ApiResponse.ResponseStatus stateBlankError = new ApiResponse.ResponseStatus("AEC", 30002,
            "服务竟然出错了", "ANDROID_SYS_STATE_BLANK");

}
