// Stand-in for the MTOP SDK (mtopsdk): the answer to one mtop request. The body (bytedata) is the
// server's JSON envelope {"api","v","ret":["CODE::message"],"data":{...}}; retCode and retMsg are
// read off "ret" when the body is set.
package mtopsdk.mtop.domain;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String mappingCode;
    private byte[] bytedata;
    private org.json.JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields;
    private int responseCode;
    private MtopStatistics mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    /**
     * Only the ret code is checked here; the MTOP SDK's own MtopResponse also requires a non-null
     * body (bytedata) before it counts a call as a success.
     */
    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    /** FAIL_SYS_* codes are raised by the gateway, not by the API itself. */
    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    /** Reads "ret" of the JSON body into retCode/retMsg ("CODE::message"). */
    public void parseJsonByte() {
        if (bytedata == null) {
            return;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            if (api == null) api = json.optString("api", null);
            if (v == null) v = json.optString("v", null);
            org.json.JSONArray ret = json.optJSONArray("ret");
            if (ret != null && ret.length() > 0) {
                String first = ret.getString(0);
                int sep = first.indexOf("::");
                retCode = sep < 0 ? first : first.substring(0, sep);
                retMsg = sep < 0 ? "" : first.substring(sep + 2);
            }
            dataJsonObject = json.optJSONObject("data");
        } catch (org.json.JSONException e) {
            retCode = "FAIL_SYS_PARSE_ERROR";
            retMsg = e.getMessage();
        }
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getRetMsg() { return retMsg; }
    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }
    public String getMappingCode() { return mappingCode != null ? mappingCode : retCode; }
    public byte[] getBytedata() { return bytedata; }
    public void setBytedata(byte[] bytedata) { this.bytedata = bytedata; }

    public org.json.JSONObject getDataJsonObject() {
        if (dataJsonObject == null && bytedata != null) {
            String code = retCode, msg = retMsg;
            parseJsonByte();
            if (code != null) { retCode = code; retMsg = msg; }
        }
        return dataJsonObject;
    }

    public void setDataJsonObject(org.json.JSONObject dataJsonObject) { this.dataJsonObject = dataJsonObject; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public MtopStatistics getMtopStat() { return mtopStat; }
    public void setMtopStat(MtopStatistics mtopStat) { this.mtopStat = mtopStat; }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg + "]";
    }
}
