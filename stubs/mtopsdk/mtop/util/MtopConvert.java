// Stand-in for the MTOP SDK (mtopsdk): turns a request data object into an MtopRequest. Fields
// API_NAME / VERSION / NEED_ECODE / NEED_SESSION name the API; every other non-static field
// goes into the data JSON.
package mtopsdk.mtop.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.MtopRequest;

public class MtopConvert {

    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        MtopRequest request = new MtopRequest();
        if (inputDo == null) {
            return request;
        }
        Map<String, Object> data = new HashMap<>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    Object value = f.get(inputDo);
                    String name = f.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                            && value != null && !data.containsKey(name)) {
                        data.put(name, value);
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // a field that can't be read is left out of the data
                }
            }
        }
        request.setData(JSON.toJSONString(data));
        return request;
    }
}
