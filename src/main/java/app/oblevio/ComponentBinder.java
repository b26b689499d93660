/*
 * bindComponents has no body of its own: it forwards the instance and the component list to an
 * installed patch and otherwise does nothing.
 */
package app.oblevio;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

import java.util.List;

public class ComponentBinder {

    // 热修复框架注入的补丁入口
    private static transient ISurgeon $surgeonFlag;

    public void bindComponents(List<IDMComponent> components) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, components});
        }
    }

}
