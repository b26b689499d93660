package com.r2.diablo.oneprivacy.proxy.stat;

import com.r2.diablo.oneprivacy.proxy.ApiCall;

/**
 * Receiver of privacy statistics events. PrivacyStatProxy counts direct invocations per time
 * section, and InnerPrivacyStatProxy forwards every event to a delegate that can be set.
 */
public interface IPrivacyStat {

    /**
     * 统计直接调用
     *
     * @param apiCall
     */
    void statDirectlyInvoke(ApiCall apiCall);

    /**
     * 统计频率
     *
     * @param section 访问时间段，根据一个时间值计算得到 section的值
     */
    void statDirectlyInvokeCountPerSection(long section);

    /**
     * 统计重新初始化 SG
     */
    void statReInitWSG(boolean success, String message);

    /**
     * 统计静默模式
     *
     * @param reportBreakPrivacyByDevicePrivacyDb
     * @param message
     */
    void statSilentMode(boolean reportBreakPrivacyByDevicePrivacyDb, String message);

    /**
     * 统计未捕获异常
     *
     * @param throwable
     * @param reason
     */
    void statUncaughtException(Throwable throwable, String reason);
}
