/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetAllStat {
    public List<Map<String, String>> mAllStat = new ArrayList<>();
}
