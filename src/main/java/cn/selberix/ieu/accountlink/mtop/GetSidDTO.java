package cn.selberix.ieu.accountlink.mtop;

/**
 * The data of mtop.ieu.member.account.connect.session.get: the partner account's session for the
 * link page (whether there is one, its code, sid and uid) and the page url.
 */
public class GetSidDTO {
    public Boolean hasSid;
    public String sidCode;
    public String targetSid;
    public String targetUid;
    public String url;

    public Boolean getHasSid() {
        return hasSid;
    }

    public void setHasSid(Boolean hasSid) {
        this.hasSid = hasSid;
    }

    public String getSidCode() {
        return sidCode;
    }

    public void setSidCode(String sidCode) {
        this.sidCode = sidCode;
    }

    public String getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(String targetSid) {
        this.targetSid = targetSid;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
