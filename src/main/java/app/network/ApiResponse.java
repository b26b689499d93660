/*
 * Turns an HTTP status code and raw response bytes into a result that holds a success flag, status
 * and extra codes, the parsed "data" object and a ResponseStatus. parseWithExtra does the parsing
 * and parse supplies an extra code of 0. The nested ResponseStatus carries a code and message,
 * either read from the body's "state" object or taken from the shared ErrorCodes constants. Once
 * the HTTP status is 200, success depends only on the range of the state code.
 */
package app.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import logging.Logger3;

/**
 * Api返回模型
 */
public class ApiResponse {

    private boolean success;

    private int statusCode;

    private int extraCode;

    private JSONObject data;
    private JSONObject rawBody;
    private ResponseStatus error;

    public static ApiResponse parseWithExtra(int responseCode, byte[] data, int extraCode) {
        // 如果非200 则直接返回错误
        ApiResponse response = new ApiResponse();
        // Any status other than 200 returns at once with networkError and no data. getData is null
        // on this path and on both catch paths.
        if (responseCode != 200) {
            response.setStatusCode(responseCode);
            response.setSuccess(false);
            response.setExtraCode(extraCode);
            response.setError(ErrorCodes.networkError);
            return response;
        }

        try {
            // Decodes with the platform default charset; null bytes throw here and end in the
            // convertError branch.
            String json = new String(data);
            JSONObject body = JSON.parseObject(json);
            response.setRawBody(body);

            JSONObject bodyData = null;

            try {
                bodyData = body.getJSONObject("data");
            } catch (ClassCastException e) {
                if (body.containsKey("data")) {
                    bodyData = body.clone();
                }
            }

            // A missing "data" key becomes an empty object, so a parsed response never hands out
            // null data.
            if (bodyData == null) {
                bodyData = new JSONObject();
            }
            // With no "state" key, the getJSONObject call below also returns null, so this branch
            // settles on stateBlankError (code 30002) and the response is unsuccessful.
            if (body.get("state") == null) {
                ResponseStatus state;
                response.setStatusCode(responseCode);
                response.setExtraCode(extraCode);
                JSONObject bodyState = body.getJSONObject("state");
                if (bodyState != null && bodyState.getInteger("code") != null) {
                    state = new ResponseStatus(bodyState.getIntValue("code"), bodyState.getString("msg"));
                } else {
                    state = ErrorCodes.stateBlankError;
                }
                response.setError(state);
                // Codes from 2000000 up to but not including 3000000 count as success. 2000000
                // passes, while 3000000 and every ErrorCodes value fail.
                response.setSuccess(
                        2000000 <= state.getCode() && state.getCode() < 3000000
                );
                response.setData((bodyData));
                return response;
            }

            // Here "state" exists. If it is not an object or has no "code", the exception ends in
            // one of the catch blocks below.
            JSONObject bodyState = body.getJSONObject("state");
            ResponseStatus state = new ResponseStatus(
                    bodyState.getInteger("code"),
                    bodyState.getString("msg")
            );
            response.setStatusCode(responseCode);
            response.setExtraCode(extraCode);
            response.setSuccess(
                    2000000 <= state.getCode() && state.getCode() < 3000000
            );
            response.setError(state);
            response.setData((bodyData));
        } catch (JSONException e0) {
            // Malformed JSON lands here with parseError; every other failure falls to the next
            // catch with convertError.
            Logger3.logError(e0);
            // jsondata转化失败
            response.setStatusCode(responseCode);
            response.setExtraCode(extraCode);
            response.setSuccess(false);
            response.setError(ErrorCodes.parseError);
        } catch (Throwable e1) {
            Logger3.logError(e1);
            response.setStatusCode(responseCode);
            response.setExtraCode(extraCode);
            response.setSuccess(false);
            response.setError((ErrorCodes.convertError));
        }
        return response;
    }


    public static ApiResponse parse(int responseCode, byte[] data) {
        return parseWithExtra(responseCode, data, 0);
    }

    public JSONObject getData() {
        return this.data;
    }

    public ResponseStatus getError() {
        return this.error;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setRawBody(JSONObject rawBody) {
        this.rawBody = rawBody;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    void setData(JSONObject data) {
        this.data = data;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    public void setError(ResponseStatus error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }


    /**
     * 返回码模型
     */
    public static class ResponseStatus {

        public int code;

        public String message;

        public String extra;

        /**
         * Defaults to "AES" for the two-argument constructor; only the four-argument constructor
         * replaces it.
         */
        public String algorithm = "AES";

        public ResponseStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public ResponseStatus(String algorithm, int code, String message, String extra) {
            this.algorithm = algorithm;
            this.code = code;
            this.message = message;
            this.extra = extra;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
