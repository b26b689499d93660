/*
 * Starts and stops a SOCKS5 tunnel behind an Android VPN interface. startService sets up the given
 * VpnService.Builder from ProxyParams, establishes the interface, and writes a YAML file named
 * tproxy.conf to the cache directory. It then hands that path and the interface's file descriptor
 * to the native hev-socks5-tunnel library. tunFd is the only state: startService does nothing
 * while it is set, and stopService stops the native side before closing and clearing it.
 */
package hev.sockstun;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class TProxyService {
	/**
	 * Non-null exactly while the tunnel is running. It is set by establish() and cleared by
	 * stopService() or by a start that fails after establish().
	 */
	private ParcelFileDescriptor tunFd = null;

	public boolean startService(Context context, VpnService.Builder builder, ProxyParams proxyParams) {
		// A second start while running reports success without touching the builder or the config.
		if (tunFd != null) {
			android.util.Log.d("TProxyService", "startService ignored: already running.");
			return true;
		}
		String sessionName = "";
		builder.setBlocking(false);
		builder.setMtu(proxyParams.tunnelMtu);

		if (proxyParams.ipv4) {
			String address = proxyParams.tunnelIpv4Address;
			int prefix = proxyParams.tunnelIpv4Prefix;
			String dns = proxyParams.dnsIpv4;
			builder.addAddress(address, prefix);
			builder.addRoute("0.0.0.0", 0);

			// Per-family DNS servers are added only when remote DNS is off; otherwise mappedDns,
			// added below, is the only DNS server.
			if (!proxyParams.remoteDns && !TextUtils.isEmpty(dns)) {
				builder.addDnsServer(dns);
			}
			sessionName += "IPv4";
		}

		if (proxyParams.ipv6) {
			String address = proxyParams.tunnelIpv6Address;
			int prefix = proxyParams.tunnelIpv6Prefix;
			String dns = proxyParams.dnsIpv6;
			builder.addAddress(address, prefix);
			builder.addRoute("::", 0);

			if (!proxyParams.remoteDns && !TextUtils.isEmpty(dns)) {
				builder.addDnsServer(dns);
			}
			if (!TextUtils.isEmpty(sessionName)) {
				sessionName += " + ";
			}
			// Example: both families with an app list give "IPv4 + IPv6/per-App", and IPv6 alone
			// without one gives "IPv6/Global".
			sessionName += "IPv6";
		}

		if (proxyParams.remoteDns) {
			builder.addDnsServer(proxyParams.mappedDns);
		}

		String selfPackage = context.getPackageName();
		Set<String> apps = proxyParams.apps;
		boolean okay = false;

		if (apps != null && !apps.isEmpty()) {
			// Per-app proxy
			for (String app : apps) {
				// The app's own package and names that are not installed are skipped, so okay
				// becomes true only once at least one allowed application is accepted.
				if (!TextUtils.isEmpty(app) && !TextUtils.equals(app, selfPackage)) {
					try {
						builder.addAllowedApplication(app);
						okay = true;
					} catch (PackageManager.NameNotFoundException e) {
						// Ignore
					}
				}
			}
			sessionName += "/per-App";
		} else {
			// Not Per-App
			sessionName += "/Global";
		}

		// VpnService.Builder does not allow mixing allowed and disallowed applications, so the app
		// itself is excluded only when no allowed app was added. This also covers an app list in
		// which no entry was accepted.
		if (!okay) {
			try {
				builder.addDisallowedApplication(selfPackage);
			} catch (PackageManager.NameNotFoundException e) {
				// Ignore
			}
		}

		builder.setSession(sessionName);
		// establish returns null when the app is not prepared for VPN use; tunFd then stays null,
		// so a later start can try again.
		tunFd = builder.establish();
		if (tunFd == null) {
			return false;
		}

		String configPath = new File(context.getCacheDir(), "tproxy.conf").getAbsolutePath();
		File cfgFile = new File(configPath);
		FileOutputStream os = null;

		try {
			// Each start writes a new file; the stream is also opened without append, so nothing
			// from an earlier config remains.
			cfgFile.delete();
			cfgFile.createNewFile();
			os = new FileOutputStream(cfgFile, false);

			String configContent = "misc:\n" +
					"  task-stack-size: " + proxyParams.taskStackSize + "\n" +
					"tunnel:\n" +
					"  mtu: " + proxyParams.tunnelMtu + "\n";

			configContent += "socks5:\n" +
					"  port: " + proxyParams.socksPort + "\n" +
					"  address: '" + proxyParams.socksAddress + "'\n" +
					"  udp: '" + (proxyParams.udpInTcp ? "tcp" : "udp") + "'\n";

			if (!TextUtils.isEmpty(proxyParams.socksUdpAddress)) {
				configContent += "  udp-address: '" + proxyParams.socksUdpAddress + "'\n";
			}

			// Credentials are written only when both the username and the password are non-empty.
			if (!TextUtils.isEmpty(proxyParams.socksUsername) && !TextUtils.isEmpty(proxyParams.socksPassword)) {
				// single quotes inside a YAML single-quoted scalar are escaped by doubling them
				configContent += "  username: '" + proxyParams.socksUsername.replace("'", "''") + "'\n";
				configContent += "  password: '" + proxyParams.socksPassword.replace("'", "''") + "'\n";
			}

			if (proxyParams.remoteDns) {
				configContent += "mapdns:\n" +
						"  address: " + proxyParams.mappedDns + "\n" +
						"  port: 53\n" +
						"  network: 240.0.0.0\n" +
						"  netmask: 240.0.0.0\n" +
						"  cache-size: 10000\n";
			}

			// getBytes uses the platform default charset.
			os.write(configContent.getBytes());
		} catch (IOException e) {
			try {
				// On a write failure, the interface is closed and tunFd is cleared, returning to
				// the stopped state so startService can run again.
				tunFd.close();
			} catch (IOException closeError) {
				// Ignore
			}
			tunFd = null;
			return false;
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException e) {
				// Ignore
			}
		}

		// Only the integer descriptor goes to native code, so tunFd must stay open until
		// stopService closes it.
		TProxyStartService(configPath, tunFd.getFd());
		return true;
	}

	public void stopService() {
		if (tunFd != null) {
			// The native tunnel is stopped before the descriptor it reads is closed.
			TProxyStopService();
			try {
				tunFd.close();
			} catch (IOException e) {
				// Ignore
			}
			tunFd = null;
		}
	}

	private static native void TProxyStartService(String configPath, int fd);
	private static native void TProxyStopService();
	private static native long[] TProxyGetStats();

	static {
		// Loaded once when the class is initialized, before any native method can run.
		System.loadLibrary("hev-socks5-tunnel");
	}
}
