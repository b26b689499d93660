// Stand-in for the VMOS va-sdk (com.vmos.vasdk): the result of a verify task.
package com.vmos.vasdk.listeners;

public interface OnVAResultListener {
    void onFinish(String platform, String resultJson, Throwable throwable);
}
