// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

import java.util.ArrayList;
import java.util.HashMap;

public interface DPSUtListener {
    void onCountReport(String module, String point, double value, HashMap<String, String> dimensions);

    void onStatReport(String module, String point, HashMap<String, String> dimensions, HashMap<String, Double> measures);

    void onFailReport(String module, String point, int code, String message, HashMap<String, String> dimensions);

    void onStatRegister(String module, String point, ArrayList<String> dimensions, ArrayList<String> measures);

    void onSuccessReport(String module, String point, HashMap<String, String> dimensions);
}
