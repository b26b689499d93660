/*
 * A read-only record of a configuration entry's version, name and enabled flag. Each getter can
 * instead return a value from surgeon$dispatch when InstrumentAPI.support accepts its key.
 */
package pelrito.engine;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ConfigEntry {

    private transient static ISurgeon $surgeonFlag;

    private int version;
    private String name;
    private boolean enabled;

    public int getVersion() {
        ISurgeon iSurgeon = $surgeonFlag;
        // The dispatched result is unboxed from Integer, so a null result throws
        // NullPointerException.
        return (InstrumentAPI.support(iSurgeon, "-1763104593") ? ((Integer) iSurgeon.surgeon$dispatch("-1763104593", new Object[]{this})) : this.version);
    }

    @Nullable
    public String getName() {
        ISurgeon iSurgeon = $surgeonFlag;
        return (InstrumentAPI.support(iSurgeon, "-2116480893") ? (String) iSurgeon.surgeon$dispatch("-2116480893", new Object[]{this}) : this.name);
    }

    public boolean isEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        // As in getVersion, a null dispatched Boolean would fail on unboxing.
        return (InstrumentAPI.support(iSurgeon, "802956998") ? ((Boolean) iSurgeon.surgeon$dispatch("802956998", new Object[]{this})) : this.enabled);
    }
}
