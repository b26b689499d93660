/*
 * Holds a fixed, empty list of component configs and a security policy built from an empty set and
 * map.
 */
package app.norrevex

import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexSecurityPolicy

/**
 * 动态 so 配置文件。
 */
object NorreVexConfigs {

    val componentConfigs: List<NorreVexComponentConfig> = emptyList()

    val securityPolicy: NorreVexSecurityPolicy = NorreVexSecurityPolicy(emptySet(), emptyMap())
}
