/*
 * Settings holder that TProxyService.startService reads to set up the VPN builder and to write the
 * tunnel's config file; fields left alone keep the defaults set here.
 */
package hev.sockstun;

import java.util.Set;

public class ProxyParams {
    public String socksPassword;
    public String socksUsername;
    public boolean udpInTcp;
    public String socksUdpAddress;
    public String socksAddress;
    public int socksPort;
    /**
     * Packages to route through the tunnel; null or empty means all apps.
     */
    public Set<String> apps;
    public String dnsIpv4 = "8.8.8.8";
    public String dnsIpv6 = "2001:4860:4860::8888";
    public String mappedDns = "198.18.0.2";
    /**
     * When true, mappedDns becomes the VPN's DNS server and gets a mapdns section in the config;
     * the dnsIpv4 and dnsIpv6 values are then not used.
     */
    public boolean remoteDns = true;
    public boolean ipv4 = true;
    public boolean ipv6 = true;
    public int tunnelMtu = 8500;
    public String tunnelIpv4Address = "198.18.0.1";
    public int tunnelIpv4Prefix = 32;
    public String tunnelIpv6Address = "fc00::1";
    public int tunnelIpv6Prefix = 128;
    public int taskStackSize = 81920;
}
