/*
 * Holds a component together with a name and an enabled flag, exposed through getters and setters.
 * Each accessor first offers its call to the instrumentation dispatcher through $surgeonFlag, and
 * reads or writes the field only when no dispatch applies.
 */
package app.ultron.test;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

public class ComponentItem {
    /**
     * Checked by every method here: when InstrumentAPI.support reports a handler for the method's
     * id, the dispatch result replaces the normal body.
     */
    private static transient ISurgeon $surgeonFlag;
    private IDMComponent component;
    /**
     * Starts true, so an item counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private String name;

    public String getName() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "-1177910007") ? (String) iSurgeon.surgeon$dispatch("-1177910007", new Object[]{this}) : this.name;
    }

    public boolean isEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "-29283890") ? ((Boolean) iSurgeon.surgeon$dispatch("-29283890", new Object[]{this})).booleanValue() : this.enabled;
    }

    public void setComponent(IDMComponent component) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-711584762")) {
            iSurgeon.surgeon$dispatch("-711584762", new Object[]{this, component});
        } else {
            this.component = component;
        }
    }

    public void setName(String name) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1144477043")) {
            iSurgeon.surgeon$dispatch("-1144477043", new Object[]{this, name});
        } else {
            this.name = name;
        }
    }

    public void setEnabled(boolean enabled) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1518678338")) {
            iSurgeon.surgeon$dispatch("-1518678338", new Object[]{this, Boolean.valueOf(enabled)});
        } else {
            this.enabled = enabled;
        }
    }
}
