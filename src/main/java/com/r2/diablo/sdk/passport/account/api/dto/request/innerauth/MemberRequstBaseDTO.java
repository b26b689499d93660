/*
 * Base request that gives each new instance its own request id and creation time through field
 * initializers, so subclasses get both values without extra calls. Each accessor first asks
 * InstrumentAPI whether the static $surgeonFlag handler supports its key. If it does, the call is
 * handed to the handler and the field is skipped; otherwise the field is read or written directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.util.UUID;

public class MemberRequstBaseDTO extends ClientBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = 9186866034537100485L;
    /**
     * A random UUID with its hyphens stripped, which leaves 32 hex characters. It is new for every
     * instance unless setRequestId replaces it.
     */
    private String requestId = UUID.randomUUID().toString().replaceAll("-", "");
    /**
     * Milliseconds since the epoch, captured when the object is constructed and boxed as a Long.
     */
    private Long timestamp = Long.valueOf(System.currentTimeMillis());

    /**
     * Overrides the ClientBaseReqDTO accessor, so callers holding the base type get this generated
     * id.
     */
    @Override
    public String getRequestId() {
        if (InstrumentAPI.support($surgeonFlag, "1391176213")) {
            return (String) $surgeonFlag.surgeon$dispatch("1391176213", new Object[]{this});
        }
        return this.requestId;
    }

    public Long getTimestamp() {
        if (InstrumentAPI.support($surgeonFlag, "1403941334")) {
            return (Long) $surgeonFlag.surgeon$dispatch("1403941334", new Object[]{this});
        }
        return this.timestamp;
    }

    @Override
    public void setRequestId(String requestId) {
        if (InstrumentAPI.support($surgeonFlag, "-1788415231")) {
            $surgeonFlag.surgeon$dispatch("-1788415231", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }

    public void setTimestamp(Long timestamp) {
        if (InstrumentAPI.support($surgeonFlag, "248527530")) {
            $surgeonFlag.surgeon$dispatch("248527530", new Object[]{this, timestamp});
            return;
        }
        this.timestamp = timestamp;
    }
}
