package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import java.util.LinkedList

/**
 * 用户协议工厂类
 */
class PrivacyProtocolFactory : IPrivacyProtocol.Factory {
    /**
     * 创建用户协议
     *
     * @param appScene 应用场景
     * @return 协议
     */
    override fun create(appScene: AppScene): IPrivacyProtocol {
        // Only the scene is passed; no protocol list is given.
        return PrivacyProtocol(appScene)
    }

    /**
     * 创建用户协议
     *
     * @param appScene 应用场景
     * @param protocolInfoList 协议信息列表
     * @return 协议
     */
    override fun create(
        appScene: AppScene,
        protocolInfoList: LinkedList<ProtocolInfo>
    ): IPrivacyProtocol {
        // Same as above, with the caller's protocol list passed on.
        return PrivacyProtocol(appScene, protocolInfoList)
    }
}
