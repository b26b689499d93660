/*
 * Replaces template tokens inside a fastjson value with values looked up in a subdata object.
 * resolveSubdata recurses through JSONObject entries and JSONArray elements and rewrites every
 * String it reaches. Each token matched by subdataPattern is split into a key and an optional
 * default, which are joined with the caller's separator into one path. That path is evaluated by
 * DataPathEvaluator.evaluate against subdata, and the result is spliced back in as text. Objects
 * and arrays are changed in place and returned as the same instances.
 */
package com.r2.diablo.arch.oblevio.core.expr;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubdataTemplateResolver {
    /**
     * When InstrumentAPI.support reports true for this hook, the method hands its arguments to
     * surgeon$dispatch and returns that result instead of running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    private static Pattern subdataPattern;

    static {
        // Compiled once when the class loads and shared by every call; resolveSubdata relies on
        // each match starting with the 9-character @subdata{ prefix and ending with a closing
        // brace.
        subdataPattern = Pattern.compile("@subdata\\{"+"(?!@subdata\\{"+""+"\\})"+
                "" + "(?!@subdata\\{"+""+"\\})" + "\\,"+"(?!@subdata\\{"+""+"\\})"+
                "" + "(?!@subdata\\{"+""+"\\})" + "\\}");
    }

    public static Object resolveSubdata(JSONObject subdata, Object original, String indexExpressionSeparator) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return surgeon.surgeon$dispatch("", new Object[]{subdata, original, indexExpressionSeparator});
        }
        // A missing subdata or original gives null, and an enclosing array call then drops that
        // null.
        if (subdata == null || original == null) {
            return null;
        }

        if (original instanceof String) {
            StringBuilder stringBuilder = new StringBuilder((String)original);
            Matcher subdataMatcher;
            // A new matcher is built after every replacement because the builder's text and length
            // change, so each search restarts from index 0.
            while((subdataMatcher = subdataPattern.matcher(stringBuilder)).find()) {
                int start = subdataMatcher.start();
                int end = subdataMatcher.end();
                int len = stringBuilder.length();
                String subdataExpr = subdataMatcher.group();
                String key = "";
                String defaultValue = "";
                if (subdataExpr != null) {
                    // Strips the @subdata{ prefix and the closing brace, leaving the key and the
                    // default separated by a comma.
                    subdataExpr = subdataExpr.substring(9, subdataExpr.length() - 1);
                    String[] subdataKeys = subdataExpr.split(",");
                    if (subdataKeys != null && subdataKeys.length > 0 && subdataKeys[0] != null) {
                        key = subdataKeys[0].trim();
                    }

                    if (subdataKeys != null && subdataKeys.length > 1 && subdataKeys[1] != null) {
                        defaultValue = subdataKeys[1].trim();
                    }

                    StringBuilder keyBuilder = (new StringBuilder()).append("");
                    if (TextUtils.isEmpty(defaultValue)) {
                        // Without a default the path ends with the separator, e.g. key a and
                        // separator | give a|, while default x makes it a|x.
                        keyBuilder.append(key).append("").append(indexExpressionSeparator).append("");
                    } else {
                        keyBuilder.append(key).append("").append(indexExpressionSeparator).append("").append(defaultValue);
                    }

                    keyBuilder.append("");
                    key = keyBuilder.toString();
                    Object value = DataPathEvaluator.evaluate(subdata, key);
                    String valueStr = "";
                    if (value != null) {
                        valueStr = value.toString();
                    }

                    // A null lookup result removes the token, because it is replaced by an empty
                    // string.
                    stringBuilder.replace(start, end, valueStr);
                }
            }
            return stringBuilder.toString();
        } else if (!(original instanceof JSONObject)) {
            if (original instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) original;
                List<Object> list = new ArrayList<>();
                Iterator iterator = jsonArray.iterator();

                while(iterator.hasNext()) {
                    Object jsonElement = iterator.next();
                    Object compResult = resolveSubdata(subdata, jsonElement, indexExpressionSeparator);
                    // Elements that resolve to null are left out, so the rebuilt array can be
                    // shorter than the input.
                    if (compResult != null) {
                        list.add(compResult);
                    }
                }

                // The array is cleared and refilled rather than copied, so callers holding it see
                // the resolved elements.
                jsonArray.clear();
                jsonArray.addAll(list);
                return (Object)jsonArray;
            } else {
                return original;
            }
        } else {
            JSONObject jsonObject = (JSONObject) original;
            Iterator iterator = jsonObject.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Object> jsonEntry = (Map.Entry)iterator.next();
                // Values are replaced through the entry, keeping the same object; a null result
                // stays in the object as a null value.
                jsonEntry.setValue(resolveSubdata(subdata, jsonEntry.getValue(), indexExpressionSeparator));
            }

            return jsonObject;
        }
    }

}
