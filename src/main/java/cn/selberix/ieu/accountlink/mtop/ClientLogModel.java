/*
 * Holds a list of log strings and a Long size as a serializable bean, and ClientLogRequestDTO
 * carries one as its data. Each accessor first asks InstrumentAPI whether the ISurgeon in
 * $surgeonFlag supports that accessor's key. If it does, the call goes to surgeon$dispatch and the
 * field is left alone; otherwise the field is read or written directly.
 */
package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

@Keep
public class ClientLogModel implements Serializable {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Changing this value makes streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 8998440986307992347L;

    private List<String> logs;
    private Long size;

    public List<String> getLogs() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1277569236")) {
            return (List) iSurgeon.surgeon$dispatch("1277569236", new Object[]{this});
        }
        return this.logs;
    }

    public Long getSize() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "120207732")) {
            return (Long) iSurgeon.surgeon$dispatch("120207732", new Object[]{this});
        }
        return this.size;
    }

    public void setLogs(List<String> logs) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "696839544")) {
            iSurgeon.surgeon$dispatch("696839544", new Object[]{this, logs});
            return;
        }
        // Stores the caller's list reference as given, so later changes to that list show through
        // getLogs.
        this.logs = logs;
    }

    public void setSize(Long size) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-434902732")) {
            iSurgeon.surgeon$dispatch("-434902732", new Object[]{this, size});
            return;
        }
        this.size = size;
    }
}
