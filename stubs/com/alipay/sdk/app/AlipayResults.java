// Stand-in for the Alipay SDK (com.alipay.sdk.app): no Alipay app or server can be had here, so
// every payment and authorisation ends unpaid / unauthorised, in the SDK's result formats.
// A test may set the next result with setNextResult (its own call only).
package com.alipay.sdk.app;

import java.util.LinkedHashMap;
import java.util.Map;

final class AlipayResults {
    /** resultStatus 4000: the order was not paid / the authorisation did not happen. */
    static final String NOT_DONE = "4000";
    private static Map<String, String> next;

    private AlipayResults() {
    }

    static synchronized Map<String, String> take() {
        Map<String, String> r = next;
        next = null;
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("resultStatus", NOT_DONE);
            r.put("memo", "Alipay is not available");
            r.put("result", "");
        }
        return r;
    }

    static synchronized void setNext(Map<String, String> result) {
        next = result;
    }

    /** The string form: resultStatus={..};memo={..};result={..} */
    static String format(Map<String, String> r) {
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={"
                + r.get("result") + "}";
    }
}
