package com.r2.diablo.arch.component.maso.core.network.net.host;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Background task with String parameters and a String result. Completion is reported through
 * OnCompleteListener with a host-to-IP-list map.
 */
public class RequestUCDNSAsyncTaskHY extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
        throw new AbstractMethodError();
    }

    // Notifies the caller when the task finishes or fails
    public interface OnCompleteListener {

        // Notify that the task failed
        void onError(RequestUCDNSAsyncTaskHY task);

        // Notify that the task is done
        void onComplete(RequestUCDNSAsyncTaskHY task, HashMap<String, ArrayList<String>> response);
    }
}
