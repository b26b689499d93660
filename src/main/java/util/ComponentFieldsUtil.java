package util;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** Parts of a component's fields the engine reads. */
public final class ComponentFieldsUtil {
    private ComponentFieldsUtil() {
    }

    public static JSONObject getFields(IDMComponent component) {
        return component == null ? null : component.getFields();
    }

    /** The components this one subscribes to: fields.subscriber = {componentKey: settings}. */
    public static JSONObject getSubscriberFields(IDMComponent component) {
        JSONObject fields = getFields(component);
        return fields == null ? null : fields.getJSONObject("subscriber");
    }
}
