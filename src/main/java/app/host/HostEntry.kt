/*
 * Bundles an alias, a header map and an mtop environment; only the alias and a separately set mark
 * can be read.
 */
package app.host

import mtopsdk.mtop.domain.EnvModeEnum

/**
 * 环境别名、请求标记与 mtop 环境
 */
class HostEntry(private val alias:String?, private val envMark :Map<String, String>?, private val envEnum:EnvModeEnum?) {

    private var mark: String? = null

    fun envName(): String? = alias

    fun mark(): String? = mark

    fun setMark(mark: String? = null) {
        this.mark = mark
    }
}
