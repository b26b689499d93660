/*
 * Declares only the static $surgeonFlag hook field and no methods.
 */
package ixdetra;

import com.alibaba.surgeon.bridge.ISurgeon;

public class IxdeTraA {
    private static transient ISurgeon $surgeonFlag;
}
