package result;

/**
 * Why a page data query failed: the response code, the gateway's mapping code, the business code
 * and message, and whether it was a system (network or gateway) error rather than a business one.
 */
public class ErrorInfo {

    private int responseCode;
    private String mappingCode;
    private String errorCode;
    private String errorMsg;
    private boolean systemError;

    public ErrorInfo() {
    }

    public ErrorInfo(int responseCode, String mappingCode, String errorCode, String errorMsg) {
        this.responseCode = responseCode;
        this.mappingCode = mappingCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSystemError() {
        return systemError;
    }

    public void setSystemError(boolean systemError) {
        this.systemError = systemError;
    }
}
