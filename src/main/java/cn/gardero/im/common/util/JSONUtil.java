/*
 * Wraps fastjson's JSON class to turn JSON text into objects or lists, and objects into JSON text,
 * without throwing. Null or zero-length input gives null, and so does any parse or serialize
 * exception. Such exceptions are logged through IMLog under TAG, so callers must check for null
 * rather than catch. Each method first hands the call to the ISurgeon in $surgeonFlag when
 * InstrumentAPI reports support for that method's id.
 */
package cn.gardero.im.common.util;

import android.text.TextUtils;

import cn.gardero.im.common.log.IMLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class JSONUtil {
    private static transient ISurgeon $surgeonFlag;
    public static final String TAG = "JSONUtil";

    /**
     * json string to bean
     *
     * @param jsonStr json string
     * @param clazz   class type
     * @param <T>     class type
     * @return bean
     */
    public static <T> T deserialize(String jsonStr, Class<T> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117678919")) {
            return (T) surgeon.surgeon$dispatch("117678919", new Object[]{jsonStr, clazz});
        }
        // TextUtils.isEmpty is true for both null and zero-length text, so neither reaches the
        // parser.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            // The parsed object is returned as fastjson builds it; any exception is logged, and
            // the method falls through to null.
            T bean = JSON.parseObject(jsonStr, clazz);
            return bean;
        } catch (Exception e) {
            IMLog.e(TAG, e);
        }
        return null;
    }

    public static <T> List<T> deserializeList(String jsonStr, Class<T> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2112447518")) {
            return (List<T>) surgeon.surgeon$dispatch("2112447518", new Object[]{jsonStr, clazz});
        }
        // Same guard as deserialize, so empty input gives null, never an empty list.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            // Builds a list whose elements are mapped to clazz; a failure is logged and null is
            // returned, never an empty list.
            List<T> bean = JSON.parseArray(jsonStr, clazz);
            return bean;
        } catch (Exception e) {
            IMLog.e(TAG, e);
        }
        return null;
    }

    /**
     * bean to json string
     *
     * @param bean bean
     * @return json string
     */
    public static String serialize(Object bean) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-645288195")) {
            return (String) surgeon.surgeon$dispatch("-645288195", new Object[]{bean});
        }
        // A null bean gives null without calling the serializer, which is the same value returned
        // when serialization fails.
        if (bean == null) {
            return null;
        }
        String json = null;
        try {
            // If serialization throws, json stays null.
            json = JSON.toJSONString(bean);
        } catch (Exception e) {
            IMLog.e(TAG, e);
        }
        return json;
    }

    /**
     * json string to bean
     *
     * @param jsonStr json string
     * @param type    class type
     * @param <T>     class type
     * @return type
     */
    public static <T> T deserialize(String jsonStr, TypeReference<T> type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-256265384")) {
            return (T) surgeon.surgeon$dispatch("-256265384", new Object[]{jsonStr, type});
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // The TypeReference carries generic arguments, for example Map<String, List<Long>>,
            // that a plain Class cannot carry.
            return JSON.parseObject(jsonStr, type);
        } catch (Exception e) {
            IMLog.e(TAG, e);
        }
        return null;
    }
}
