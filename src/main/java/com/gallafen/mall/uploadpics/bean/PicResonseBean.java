/*
 * Plain data holder for a response carrying a message, a data string, an integer status and a
 * request ID, with getters, setters and a toString that prints all four.
 */
package com.gallafen.mall.uploadpics.bean;

public class PicResonseBean {

    private String message;
    private String data;
    private int status;
    private long requestId;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unset fields print as their defaults: null for the two strings and 0 for status and
     * requestId.
     */
    @Override
    public String toString() {
        return "PicResonseBean{" +
                "message='" + message + '\'' +
                ", data='" + data + '\'' +
                ", status=" + status +
                ", requestId=" + requestId +
                '}';
    }
}
