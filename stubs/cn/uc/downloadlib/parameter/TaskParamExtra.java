/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

import java.util.HashMap;
import java.util.Map;

/** Extra request headers that a task sends with each request. */
public class TaskParamExtra {
    public Map<String, String> mHeaders = new HashMap<>();
}
