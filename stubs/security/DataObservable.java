// Stand-in for the Aegis security SDK's lookup of its security data component. The component
// (device data collection and signing) is not rebuilt: the lookup hands out one component.
package security;

import cn.brivovia.aegissdk.securitydata.inter.ISecurityDataComponent;

public class DataObservable {
    private static final ISecurityDataComponent COMPONENT = new ISecurityDataComponent() {
    };

    public static ISecurityDataComponent getSecurityDataComponent() {
        return COMPONENT;
    }
}
