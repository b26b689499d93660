package cn.selberix.ieu.rnrp.stat;

import java.util.Collection;

/**
 * Uploads a batch of stored client-log lines and tells the listener how it went.
 */
public interface IAbLogReport {
    void upload(Collection<String> logs, IAbLogReportListener listener);
}
