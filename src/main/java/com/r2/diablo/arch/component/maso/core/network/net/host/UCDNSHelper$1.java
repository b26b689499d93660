/*
 * Receives the outcome of a RequestUCDNSAsyncTaskHY lookup. On completion it stores each host's IP
 * list in PrefsHelper's in-memory cache, keyed by "MASO_DNS_" plus the host, then logs result 1.
 * On error it logs result 0.
 */
package com.r2.diablo.arch.component.maso.core.network.net.host;

import com.r2.diablo.arch.component.maso.core.base.MagaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UCDNSHelper$1 implements RequestUCDNSAsyncTaskHY.OnCompleteListener {

    private void addStat(RequestUCDNSAsyncTaskHY task, int result) {
        String retStr = String.format("UCDNS#Req_HY_ALL_IP result = %d", result);
        MagaLog.log("UCDNSHelper", retStr);
    }

    @Override
    public void onError(RequestUCDNSAsyncTaskHY task) {
        MagaLog.log("UCDNSHelper", "UCDNSHelper# onError " + task);
        addStat(task, 0);
    }

    @Override
    public void onComplete(RequestUCDNSAsyncTaskHY task, HashMap<String, ArrayList<String>> response) {
        MagaLog.log("UCDNSHelper", "UCDNSHelper# onComplete " + task);
        // A null response still logs result 1 but stores nothing.
        if (response != null) {
            Set<Map.Entry<String, ArrayList<String>>> entrySet = response.entrySet();
            Iterator<Map.Entry<String, ArrayList<String>>> iterator = entrySet.iterator();
            PrefsHelper helper = PrefsHelper.getInstance();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<String>> entry = iterator.next();
                String host = entry.getKey();
                ArrayList<String> ips = entry.getValue();
                // For example, host "api" is cached under "MASO_DNS_api". An existing key is
                // replaced, and a null list removes it.
                helper.putDnsList("MASO_DNS_" + host, ips);
            }
        }
        addStat(task, 1);
    }

    UCDNSHelper$1() {
    }
}
