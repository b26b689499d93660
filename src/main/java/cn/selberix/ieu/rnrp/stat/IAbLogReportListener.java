package cn.selberix.ieu.rnrp.stat;

/**
 * The end of one IAbLogReport upload.
 */
public interface IAbLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
