/*
 * Mutable DNS settings: whether DNS is enabled, a priority meant to be SYSTEM_PRIORITY or
 * EXTERNAL_PRIORITY, and whether to watch the network.
 */
package com.r2.diablo.arch.component.networkbase.core;

public class DnsPolicy {
	public static final int SYSTEM_PRIORITY = 0;
	public static final int EXTERNAL_PRIORITY = 1;

	private int priority;
	private boolean enableDns;
	private boolean watchNetwork;

	public DnsPolicy(boolean enable, int priority) {
		this.enableDns = enable;
		this.priority = priority;
		// watchNetwork always starts as true and can only be changed through its setter.
		this.watchNetwork = true;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isEnableDns() {
		return enableDns;
	}

	public boolean isWatchNetwork() {
		return watchNetwork;
	}

	public void setEnableDns(boolean enableDns) {
		this.enableDns = enableDns;
	}

	/**
	 * Any int is accepted here; nothing checks it against the two constants.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setWatchNetwork(boolean watchNetwork) {
		this.watchNetwork = watchNetwork;
	}
}
