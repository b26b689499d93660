// Stand-in for the Aegis security SDK's security data component; AegisClientSDKManager only holds it.
package cn.brivovia.aegissdk.securitydata.inter;

public interface ISecurityDataComponent {
}
