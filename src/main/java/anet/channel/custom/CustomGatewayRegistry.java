/*
 * Holds one GatewayEntry per gateway id and runs a per-entry failure breaker: enough consecutive
 * failures disable the entry, a later timed window allows one probe, and a success resets and
 * re-enables it. Every state change on an entry happens inside synchronized(entry), while readers
 * such as the manager read its volatile fields without locking. register replaces entries
 * wholesale, so registering an id again clears its counters and flags.
 */
package anet.channel.custom;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import q.a_2;

/**
 * 自定义网关实例注册表，管理已注册网关实例的生命周期。
 *
 * <p>每个网关通过 {@code gatewayId} 唯一标识，由 {@link ICustomProtocol}
 * 提供协议行为和配置。
 *
 * <p>支持自动禁用（连续失败达到阈值后）和手动启用/禁用。
 * 所有查询方法均为线程安全。
 */
public class CustomGatewayRegistry {

	private static final String TAG = CustomGatewayLog.TAG;

	/**
	 * Built eagerly when the class loads, so getInstance needs no lock.
	 */
	private static final CustomGatewayRegistry INSTANCE = new CustomGatewayRegistry();

	public static CustomGatewayRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * 连续失败次数阈值，达到后自动禁用网关。
	 */
	private static final int MAX_FAILURE_COUNT = 5;

	/**
	 * 半开探测间隔（毫秒）。网关被禁用后，经过此间隔允许尝试一次探测连接。
	 */
	private static final long HALF_OPEN_INTERVAL_MS = 30_000;

	/**
	 * 已注册网关表，key 为 gatewayId。
	 */
	private final ConcurrentHashMap<String, GatewayEntry> gateways
			= new ConcurrentHashMap<>();

	private CustomGatewayRegistry() {
	}

	/**
	 * 是否允许半开探测。
	 *
	 * <p>当网关已禁用且距上次禁用时间超过 {@link #HALF_OPEN_INTERVAL_MS} 时，
	 * 允许尝试一次探测连接以检测网关是否恢复。同一时间只允许一次探测。
	 *
	 * @param gatewayId 网关标识
	 * @return true 表示允许尝试一次探测连接
	 */
	public boolean allowHalfOpenProbe(String gatewayId) {
		// Returns true at most once until halfOpen is cleared by reportSuccess, by a reportFailure
		// at or past the threshold, or by setEnabled(true). It does not set enabled, so the
		// manager still refuses this id while the probe is pending.
		GatewayEntry entry = gateways.get(gatewayId);
		if (entry == null) {
			return false;
		}
		synchronized (entry) {
			if (entry.enabled) {
				// 网关未被禁用，无需探测
				return false;
			}
			if (entry.halfOpen) {
				// 已有探测在进行中，不允许并发探测
				return false;
			}
			long now = System.currentTimeMillis();
			// Example: auto-disabled at time T, a call at T+29,999 ms returns false and one at
			// T+30,000 ms returns true. After a manual setEnabled(false), disableTime keeps its
			// old value, which is 0 if the entry was never auto-disabled, so this check passes at
			// once.
			if (now - entry.disableTime >= HALF_OPEN_INTERVAL_MS) {
				entry.halfOpen = true;
				a_2.f(TAG, "half-open probe allowed", null, "gatewayId", gatewayId);
				return true;
			}
			return false;
		}
	}

	/**
	 * 注册自定义网关实例。
	 *
	 * @param gatewayId 网关唯一标识
	 * @param protocol  自定义协议处理器
	 */
	public void register(String gatewayId, ICustomProtocol protocol) {
		if (gatewayId == null || protocol == null) {
			throw new IllegalArgumentException(
					"gatewayId and protocol must not be null");
		}
		// The new entry replaces any existing one for the id; threads still holding the old entry
		// update an object the map no longer returns.
		GatewayEntry entry = new GatewayEntry(gatewayId, protocol);
		gateways.put(gatewayId, entry);
		a_2.f(TAG, "gateway registered", null, "gatewayId", gatewayId);
	}

	/**
	 * 上报网关调用失败。
	 *
	 * <p>连续失败次数达到 {@link #MAX_FAILURE_COUNT} 时自动禁用该网关，
	 * 并记录禁用时间以支持半开探测。
	 *
	 * @param gatewayId 网关标识
	 */
	public void reportFailure(String gatewayId) {
		GatewayEntry entry = gateways.get(gatewayId);
		if (entry == null) {
			return;
		}
		synchronized (entry) {
			// Every report at or past the threshold also restamps disableTime and clears halfOpen.
			// Example: the fifth failure disables at T; a probe allowed at T+30 s that fails
			// brings the count to 6, restamps to now, and another 30 s wait begins.
			int count = entry.failureCount.incrementAndGet();
			if (count >= MAX_FAILURE_COUNT) {
				entry.enabled = false;
				entry.disableTime = System.currentTimeMillis();
				entry.halfOpen = false;
				a_2.k(TAG, "gateway auto-disabled due to consecutive failures",
						null, "gatewayId", gatewayId, "failureCount", count);
			}
		}
	}

	/**
	 * 上报网关调用成功，重置失败计数并重新启用网关。
	 *
	 * @param gatewayId 网关标识
	 */
	public void reportSuccess(String gatewayId) {
		GatewayEntry entry = gateways.get(gatewayId);
		if (entry == null) {
			return;
		}
		synchronized (entry) {
			// Success re-enables even an entry disabled through setEnabled(false); disableTime is
			// left unchanged.
			entry.failureCount.set(0);
			entry.enabled = true;
			entry.halfOpen = false;
		}
	}

	/**
	 * 手动设置网关启用/禁用状态。
	 *
	 * @param gatewayId 网关标识
	 * @param enabled   true 启用，false 禁用
	 */
	public void setEnabled(String gatewayId, boolean enabled) {
		GatewayEntry entry = gateways.get(gatewayId);
		if (entry == null) {
			return;
		}
		synchronized (entry) {
			entry.enabled = enabled;
			// Disabling keeps the failure count and does not stamp disableTime; only enabling
			// resets the breaker state.
			if (enabled) {
				entry.failureCount.set(0);
				entry.disableTime = 0L;
				entry.halfOpen = false;
			}
			a_2.f(TAG, "gateway enabled state changed", null,
					"gatewayId", gatewayId, "enabled", enabled);
		}
	}

	/**
	 * 注销自定义网关实例。
	 *
	 * @param gatewayId 网关标识
	 */
	public void unregister(String gatewayId) {
		// Only the registry entry is removed; a session the manager holds for this id stays in its
		// map until closeSession, and registry-driven sweeps no longer visit it.
		gateways.remove(gatewayId);
		a_2.f(TAG, "gateway unregistered", null, "gatewayId", gatewayId);
	}

	/**
	 * 获取网关注册条目。
	 *
	 * @param gatewayId 网关标识
	 * @return 网关条目，未找到时返回 null
	 */
	public GatewayEntry get(String gatewayId) {
		// The null check is needed because ConcurrentHashMap.get throws NullPointerException on a
		// null key.
		if (gatewayId == null) {
			return null;
		}
		return gateways.get(gatewayId);
	}

	/**
	 * 判断指定网关是否已注册。
	 *
	 * @param gatewayId 网关标识
	 * @return true 表示已注册
	 */
	public boolean hasGateway(String gatewayId) {
		// Same null guard as get, since containsKey also rejects a null key.
		return gatewayId != null && gateways.containsKey(gatewayId);
	}

	/**
	 * 获取所有已注册网关标识的快照。
	 */
	public String[] getGatewayIds() {
		// The keySet view is weakly consistent; toArray copies what it sees, so callers can loop
		// while the map changes.
		return gateways.keySet().toArray(new String[0]);
	}

	// ================================================================
	// GatewayEntry — 注册表内部数据模型
	// ================================================================

	/**
	 * 已注册网关的内部数据结构。
	 */
	public static class GatewayEntry {

		/**
		 * 网关标识。
		 */
		public final String gatewayId;

		/**
		 * 协议处理器，负责 URL 解析、请求编码、响应解码。
		 */
		public final ICustomProtocol protocol;

		/**
		 * 是否启用。
		 */
		public volatile boolean enabled;

		/**
		 * 连续失败计数，成功后重置为 0。
		 */
		public final AtomicInteger failureCount;

		/**
		 * 上次被禁用的时间戳（毫秒）。
		 * 用于半开探测：经过 {@link #HALF_OPEN_INTERVAL_MS} 后允许尝试一次连接。
		 */
		public volatile long disableTime = 0L;

		/**
		 * 半开探测标志。true 表示已允许一次探测请求，等待结果。
		 * 成功则重置并重新启用网关，失败则下次继续探测。
		 */
		public volatile boolean halfOpen = false;

		/**
		 * New entries start enabled, with zero failures, disableTime 0 and halfOpen false;
		 * register is what builds them here.
		 */
		GatewayEntry(String gatewayId, ICustomProtocol protocol) {
			this.gatewayId = gatewayId;
			this.protocol = protocol;
			this.enabled = true;
			this.failureCount = new AtomicInteger(0);
		}
	}
}
