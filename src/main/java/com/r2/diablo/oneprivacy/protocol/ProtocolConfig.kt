/*
 * Collects the three collaborators the privacy-protocol module is configured with: a protocol
 * factory, a service factory and a statistics object. A Builder starts with default
 * implementations, lets callers replace any of them, and build() passes itself to the private
 * constructor. The constructor reads each value once, so changing the Builder after build() does
 * not affect a config already built, while configs built from the same Builder share the same
 * instances.
 */
package com.r2.diablo.oneprivacy.protocol

import com.r2.diablo.oneprivacy.protocol.impl.PrivacyOrangeServiceFactory
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolFactory
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolStat

/**
 * OnePrivacy协议配置类
 */
class ProtocolConfig private constructor(builder: Builder) {

    /**
     * Read once from the Builder at construction time and never reassigned, so this holds whatever
     * factory was set when build() ran.
     */
    val protocolFactory: IPrivacyProtocol.Factory = builder.getProtocolFactory()

    val serviceFactory: IPrivacyService.Factory = builder.getServiceFactory()

    val protocolStat: IPrivacyProtocolStat = builder.getProtocolStat()

    /**
     * ProtocolConfig的构造者
     */
    class Builder {
        // Defaults to the Orange-backed service factory, so protocol URLs come from remote config
        // unless setServiceFactory replaces it.
        private var serviceFactory: IPrivacyService.Factory = PrivacyOrangeServiceFactory()

        private var protocolFactory: IPrivacyProtocol.Factory = PrivacyProtocolFactory()

        private var protocolStat: IPrivacyProtocolStat = PrivacyProtocolStat()

        /**
         * 设置单个protocol的构造工厂类
         *
         * @param privacyProtocolFactory 默认为PrivacyProtocolFactory
         */
        fun setProtocolFactory(privacyProtocolFactory: IPrivacyProtocol.Factory): Builder {
            protocolFactory = privacyProtocolFactory
            return this
        }

        /**
         * 设置服务端的接口工厂类
         *
         * @param privacyServiceFactory 服务端的接口工厂
         */
        fun setServiceFactory(privacyServiceFactory: IPrivacyService.Factory): Builder {
            serviceFactory = privacyServiceFactory
            return this
        }

        // Unlike the other setters, this takes the concrete PrivacyProtocolStat rather than the
        // IPrivacyProtocolStat interface.
        fun setProtocolStat(privacyProtocolStat: PrivacyProtocolStat): Builder {
            protocolStat = privacyProtocolStat
            return this
        }

        // Each call makes a new ProtocolConfig that shares this Builder's current instances rather
        // than copies of them.
        fun build(): ProtocolConfig {
            return ProtocolConfig(this)
        }

        fun getProtocolFactory(): IPrivacyProtocol.Factory {
            return protocolFactory
        }

        fun getProtocolStat(): IPrivacyProtocolStat {
            return protocolStat
        }

        fun getServiceFactory(): IPrivacyService.Factory {
            return serviceFactory
        }

    }
}
