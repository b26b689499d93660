/*
 * Converts header maps into lists of key/value pairs, reads a header value with null or empty
 * turned into "", checks whether a request's "f-refer" value is "mtop", and re-indents JSON text
 * or bytes. Each method first asks InstrumentAPI whether $surgeonFlag supports its id and, if so,
 * returns the dispatcher's result instead of running its body. isMtopReferer builds on
 * getNonEmptyValue, and prettyJsonBytes builds on prettyJson.
 */
package app.mtop.util;

import android.text.TextUtils;
import android.util.Pair;

import anet.channel.request.c_2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Emits one pair per value, so {"a": ["1", "2"]} yields (a,1) then (a,2). A key with an empty
     * list adds nothing, and null keys are dropped.
     */
    public static ArrayList<Pair<String, String>> flattenMultiMap(Map<String, List<String>> headers) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1642434161")) {
            return (ArrayList) iSurgeon.surgeon$dispatch("-1642434161", new Object[]{headers});
        }
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                if (entry.getKey() != null) {
                    result.add(Pair.create(entry.getKey(), value));
                }
            }
        }
        return result;
    }

    /**
     * Null keys are skipped. Values, null ones included, go into the pair unchanged.
     */
    public static ArrayList<Pair<String, String>> toPairList(Map<String, String> headers) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2113943465")) {
            return (ArrayList) iSurgeon.surgeon$dispatch("-2113943465", new Object[]{headers});
        }
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                result.add(Pair.create(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    /**
     * A missing key, a null value and "" all come back as "", so the body never hands null to a
     * caller such as isMtopReferer.
     */
    public static String getNonEmptyValue(Map<String, String> headers, String key) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1743240428")) {
            return (String) iSurgeon.surgeon$dispatch("-1743240428", new Object[]{headers, key});
        }
        String value = headers.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * The comparison ignores case, so "MTOP" matches. A missing value becomes "" and gives false.
     */
    public static boolean isMtopReferer(c_2 request) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1443293235")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("-1443293235", new Object[]{request})).booleanValue();
        }
        String refer = getNonEmptyValue(request.g(), "f-refer");
        if ("mtop".equalsIgnoreCase(refer)) {
            return true;
        }
        return false;
    }

    /**
     * Parses the text as a JSON object and re-serialises it with two-space indentation. Text that
     * is not an object, such as a top-level array or invalid JSON, has its stack trace printed and
     * is returned unchanged.
     */
    public static String prettyJson(String json) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1163954232")) {
            return (String) iSurgeon.surgeon$dispatch("-1163954232", new Object[]{json});
        }
        String jsonFormatted = json;
        try {
            jsonFormatted = new JSONObject(json).toString(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonFormatted;
    }

    /**
     * Decodes and re-encodes with the platform default charset. If anything throws, for example on
     * null data, the original array is returned.
     */
    public static byte[] prettyJsonBytes(byte[] data) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1219851096")) {
            return (byte[]) iSurgeon.surgeon$dispatch("-1219851096", new Object[]{data});
        }
        byte[] dataFormatted = data;
        try {
            dataFormatted = prettyJson(new String(data)).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataFormatted;
    }
}
