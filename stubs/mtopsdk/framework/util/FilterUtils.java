// Stand-in for the MTOP SDK (mtopsdk): reads the ret code that a cached response carries in its
// "x-retcode" header (falls back to the body's "ret").
package mtopsdk.framework.util;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class FilterUtils {
    public static void parseRetCodeFromHeader(MtopResponse response) {
        if (response == null) {
            return;
        }
        Map<String, List<String>> headers = response.getHeaderFields();
        List<String> code = headers == null ? null : headers.get("x-retcode");
        if (code != null && !code.isEmpty()) {
            response.setRetCode(code.get(0));
            response.setRetMsg("");
        } else {
            response.parseJsonByte();
        }
    }
}
