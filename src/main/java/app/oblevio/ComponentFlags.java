/*
 * Carries only the patch hook field and has no behavior of its own.
 */
package app.oblevio;

import com.alibaba.surgeon.bridge.ISurgeon;

public class ComponentFlags {

    // 热修复框架注入的补丁入口
    private static transient ISurgeon $surgeonFlag;

}
