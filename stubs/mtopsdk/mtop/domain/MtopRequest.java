// Stand-in for the MTOP SDK (mtopsdk): one mtop request (API name, version, data JSON).
package mtopsdk.mtop.domain;

import java.util.Map;

public class MtopRequest {
    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    public Map<String, String> dataParams;

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public boolean isNeedEcode() { return needEcode; }
    public void setNeedEcode(boolean needEcode) { this.needEcode = needEcode; }
    public boolean isNeedSession() { return needSession; }
    public void setNeedSession(boolean needSession) { this.needSession = needSession; }

    public String getKey() { return apiName + "$" + version; }

    @Override
    public String toString() {
        return "MtopRequest[api=" + apiName + ", v=" + version + ", data=" + data + "]";
    }
}
