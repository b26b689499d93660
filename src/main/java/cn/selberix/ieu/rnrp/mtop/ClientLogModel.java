/*
 * Serializable bean pairing a list of log lines with a size value; @Keep stops code shrinking from
 * removing or renaming it.
 */
package cn.selberix.ieu.rnrp.mtop;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ClientLogModel implements Serializable {

    private static final long serialVersionUID = 8998440986307992347L;

    private List<String> logs;
    /**
     * Boxed, so it stays null until set; nothing computes it from the list.
     */
    private Long size;


    public ClientLogModel() {

    }

    public List<String> getLogs() {
        return logs;
    }

    public Long getSize() {
        return size;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
